/*
 * Receives push data messages and acts on them only when the user is logged in or the
 * debe_loguearse resource is false. Each message carries a numeric type and a text. By type, the
 * service bumps the pending-push counter and refetches notices, flags products or news for a later
 * refresh, or deletes one news row from the local database. Some types also show a system
 * notification. Every message that reaches the type switch ends with a local broadcast carrying
 * the type, so open screens can react. The database helper is created lazily on first use and
 * released in onDestroy.
 */
package com.welrevex.icatalog.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.welrevex.icatalog.R;
import com.welrevex.icatalog.activity.MainActivity;
import com.welrevex.icatalog.database.DatabaseHelper;
import com.welrevex.icatalog.database.dao.NovedadDAO;
import com.welrevex.icatalog.model.Constants;
import com.welrevex.icatalog.util.Constants.TipoNotificacion;
import com.welrevex.icatalog.util.SharedPreferencesManager;

public class AppFirebaseMessagingService extends FirebaseMessagingService {

	public static final String FIREBASE_MESSAGING = "FirebaseMessaging";
	public static final String TIPO = "TIPO";
	private static final String MENSAJE = "MENSAJE";
	private static final int NOTIF_ALERTA_ID = 1;
	/**
	 * Set in onCreate; onMessageReceived sends its broadcast through it.
	 */
	private LocalBroadcastManager broadcaster;
	private DatabaseHelper databaseHelper = null;
	
	@Override
	public void onCreate() {
		broadcaster = LocalBroadcastManager.getInstance(this);
	}
	
    @Override
    public void onMessageReceived(RemoteMessage message) {
		try {
			// Otherwise the message is dropped with no work, no notification and no broadcast.
			if (SharedPreferencesManager.isUserLogged(this) || !getResources().getBoolean(R.bool.debe_loguearse)) {
				if (!message.getData().isEmpty()) {
					String tipoStr = message.getData().get(TIPO);
					// Both keys must be present; a message with only one of them produces nothing,
					// not even the broadcast.
					if (tipoStr != null && message.getData().get(MENSAJE) != null) {
						// A non-numeric type throws here and is caught at the bottom, so nothing
						// happens and no broadcast is sent.
						int tipo = Integer.parseInt(tipoStr.trim());
						String mensajeNotif = message.getData().get(MENSAJE);
						switch (tipo) {
							case TipoNotificacion.TIPO_AVISO:
								// The counter grows by one per message, so 2 pending becomes 3.
								// Paging is then reset before notices are fetched again from the
								// first page.
								SharedPreferencesManager.setPushPendientes(this, SharedPreferencesManager.getPushPendientes(this) + 1);
								SharedPreferencesManager.resetAvisosNumPag(this);
								GetNotificacionesService.GetNotificaciones(this, getHelper(this), Constants.EMPRESA_ID);
								mostrarNotification(this, tipo, mensajeNotif);
								break;
							case TipoNotificacion.TIPO_ALERTA:
								SharedPreferencesManager.setPushPendientes(this, SharedPreferencesManager.getPushPendientes(this) + 1);
								SharedPreferencesManager.resetAvisosNumPag(this);
								GetNotificacionesService.GetNotificaciones(this, getHelper(this), Constants.EMPRESA_ID);
								mostrarNotification(this, tipo, mensajeNotif);
								break;
							case TipoNotificacion.TIPO_NOVEDADES_NUEVAS: //Alta de novedades
								SharedPreferencesManager.setActualizarNovedades(this, true);
								mostrarNotification(this, tipo, mensajeNotif);
								break;
							case TipoNotificacion.TIPO_PRODUCTOS_NUEVOS: //Alta de productos
								SharedPreferencesManager.setActualizarProducto(this, true);
								break;
							case TipoNotificacion.TIPO_NOVEDADES_ELIMINAR: //Borrar Novedad
								// Stays 0 when the text is not a number, so the check below skips
								// the delete.
								int idNovedad = 0;
								try{
									idNovedad = Integer.parseInt(mensajeNotif.trim());
								}catch(Exception ex){
									Log.e("GCMBroadcastReceiver", ex.toString());	
								}
								if(idNovedad > 0){
									NovedadDAO.delete(this, getHelper(this), idNovedad);
								}
								break;
							case TipoNotificacion.TIPO_PRODUCTOS_ELIMINAR: //Actualizar producto
								SharedPreferencesManager.setActualizarProducto(this, true);
								break;
						}
						// Sent for every parsed type, including values no case matches and types
						// that show no notification.
						Intent intent = new Intent(FIREBASE_MESSAGING);
						intent.putExtra(TIPO, tipo);
						broadcaster.sendBroadcast(intent);
					}


				}
			}
		}catch (Exception ex) {
			Log.e("AppFirebaseMessaging", ex.toString());
		}
    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
    }

    @Override
    public void onMessageSent(String msgId) {
        super.onMessageSent(msgId);
    }

    @Override
    public void onSendError(String msgId, Exception exception) {
        super.onSendError(msgId, exception);
    }

	/**
	 * Notification
	 * */
	private void mostrarNotification(Context context, int tipo, String mensaje) {
		
		// The title depends on the type. Types without a case below get no title and keep the
		// default ticker.
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
		mBuilder.setAutoCancel(true);
		mBuilder.setSound(sound);
		mBuilder.setSmallIcon(R.drawable.ic_stat_ic_launcher);
		mBuilder.setContentText(mensaje);
		mBuilder.setTicker(context.getString(R.string.avisos_nuevos));
		switch (tipo) {
			case TipoNotificacion.TIPO_AVISO:
				mBuilder.setContentTitle(context.getString(R.string.aviso));
				break;
			case TipoNotificacion.TIPO_ALERTA:
				mBuilder.setContentTitle(context.getString(R.string.alerta));
				break;
			case TipoNotificacion.TIPO_NOVEDADES_NUEVAS: //Alta de novedades
				mBuilder.setTicker(context.getString(R.string.notificacion_novedad_nueva));
				mBuilder.setContentTitle(context.getString(R.string.notificacion_novedad_nueva));
				break;
		}

		// Tapping reopens MainActivity on top of a cleared stack instead of stacking a new copy.
		// FLAG_CANCEL_CURRENT replaces any earlier pending intent with request code 0.
		Intent notIntent = new Intent(context, MainActivity.class);
		notIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent contIntent = PendingIntent.getActivity(context, 0, notIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		mBuilder.setContentIntent(contIntent);
		// Because the id is fixed at 1, each new notification replaces the one still shown.
		mNotificationManager.notify(NOTIF_ALERTA_ID, mBuilder.build());
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases only when getHelper actually acquired one, keeping OpenHelperManager's acquire
		// and release calls paired.
		if (databaseHelper != null) {
			OpenHelperManager.releaseHelper();
			databaseHelper = null;
		}
	}

	/**
	 * Returns the database helper, creating it on first use
	 */
	private DatabaseHelper getHelper(Context context){
        // The context is used only on the first call; later calls return the cached helper.
        if (databaseHelper == null) {
            databaseHelper =
                OpenHelperManager.getHelper(context, DatabaseHelper.class);
        }
        return databaseHelper;
	}
}
