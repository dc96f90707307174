/*
 * Shows the detail of the novedad whose id and list position are stored in
 * SharedPreferencesManager. It also drives the host MainActivity's footer buttons for text size,
 * favorite toggling and previous/next navigation. onCreateView loads the record and its category
 * through the DAOs, fills or hides each optional label/value pair, wires the footer and image
 * listeners, and sends an analytics screen view. It then reveals the hidden content with slide
 * animations after a short delay. Navigation writes a new id and position back to preferences and
 * asks the activity to rebuild the DETALLE_NOVEDAD section, and the new instance reads them when
 * it is created.
 */
package com.welrevex.icatalog.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.nineoldandroids.animation.Animator;
import com.welrevex.icatalog.BaseFragment;
import com.welrevex.icatalog.ICatalogoApplication;
import com.welrevex.icatalog.R;
import com.welrevex.icatalog.activity.MainActivity;
import com.welrevex.icatalog.database.dao.CategoriaNovedadDAO;
import com.welrevex.icatalog.database.dao.FavoritoDAO;
import com.welrevex.icatalog.database.dao.NovedadDAO;
import com.welrevex.icatalog.database.model.CategoriaNovedad;
import com.welrevex.icatalog.database.model.Favorito;
import com.welrevex.icatalog.database.model.Novedad;
import com.welrevex.icatalog.model.Constants;
import com.welrevex.icatalog.util.Constants.Entidad;
import com.welrevex.icatalog.util.Constants.Secciones;
import com.welrevex.icatalog.util.DialogManager;
import com.welrevex.icatalog.util.SharedPreferencesManager;
import com.welrevex.icatalog.util.Tools;
import uk.co.senab.photoview.PhotoViewAttacher;

public class DetalleNovedadFragment extends BaseFragment implements View.OnClickListener {

    // TIPO DE NOVEDAD
    private static final int SIN_VIDEO = 0;
    /**
     * These values are compared against novedad.getTipo(). A tipo matching neither gets the video
     * treatment in onCreateView (play icon shown, container clickable), but touchImage does
     * nothing for it.
     */
    private static final int CON_VIDEO_YOUTUBE = 2;

    /**
     * Request code matched in onActivityResult, so only the standalone player's result is handled
     * there.
     */
    private static final int REQ_START_STANDALONE_PLAYER = 1;

    private MainActivity activity;
    private Novedad novedad;
    private TextView texto;
    /**
     * Kept in pixels because getTextSize() returns px and both size buttons write it back with
     * COMPLEX_UNIT_PX. Each tap therefore changes the size by exactly 2 px, with no sp scaling
     * applied.
     */
    private float textSize;
    private ImageButton footerBtnFavoritos;
    private ImageButton footerBtnSmall;
    /**
     * Index of the current novedad in the order NovedadDAO.getForPosicion uses. The previous and
     * next buttons move it and store it back to preferences.
     */
    private int posicion;

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        final View view = inflater.inflate( R.layout.fragment_novedad_detalle, container, false );
        activity = ( MainActivity ) getActivity();

        // Both the detail scroll view and the activity's footer start hidden. They become visible
        // only when the delayed slide-in animation starts, so they don't appear before animating.
        view.findViewById( R.id.detalle_2_scrollView ).setVisibility( View.INVISIBLE );
        activity.findViewById( R.id.footer_container ).setVisibility( View.INVISIBLE );

        final int novedadId = SharedPreferencesManager.getSeleccionadoNovedadId( activity );
        posicion = SharedPreferencesManager.getSeleccionadoPosicion( activity );
        // Any exception while binding the record is caught below. For example, a null result from
        // getForId throws on the first getter. The user then sees an error dialog whose button
        // backs out of the screen.
        try {

            ImageView imagenZoom = ( ImageView ) activity.findViewById( R.id.imagen_zoom );
            FrameLayout imageContainer = ( FrameLayout ) view.findViewById( R.id.detalle_2_image_container );
            ImageView imagen = ( ImageView ) view.findViewById( R.id.detalle_2_imagen );
            ImageView iconPlay = ( ImageView ) view.findViewById( R.id.detalle_2_play_icon );
            TextView titulo = ( TextView ) view.findViewById( R.id.detalle_2_titulo );
            TextView fecha = ( TextView ) view.findViewById( R.id.detalle_2_fecha );
            texto = ( TextView ) view.findViewById( R.id.detalle_2_texto );
            TextView categoria = ( TextView ) view.findViewById( R.id.detalle_2_categoria );
            TextView label1 = ( TextView ) view.findViewById( R.id.detalle_2_label1 );
            TextView value1 = ( TextView ) view.findViewById( R.id.detalle_2_value1 );
            TextView label2 = ( TextView ) view.findViewById( R.id.detalle_2_label2 );
            TextView value2 = ( TextView ) view.findViewById( R.id.detalle_2_value2 );
            TextView label3 = ( TextView ) view.findViewById( R.id.detalle_2_label3 );
            TextView value3 = ( TextView ) view.findViewById( R.id.detalle_2_value3 );

            // The footer buttons belong to the activity layout, not to this fragment's view. Each
            // new detail fragment therefore registers itself as their listener, replacing the
            // previous instance.
            footerBtnFavoritos = ( ImageButton ) activity.findViewById( R.id.footer_btn_favorito );
            footerBtnSmall = ( ImageButton ) activity.findViewById( R.id.footer_btn_small );

            footerBtnFavoritos.setOnClickListener(this );
            footerBtnSmall.setOnClickListener(this);
            activity.findViewById( R.id.footer_btn_large ).setOnClickListener(this );
            activity.findViewById( R.id.footer_btn_anterior ).setOnClickListener(this);
            activity.findViewById(R.id.footer_btn_siguiente).setOnClickListener(this);

            textSize = texto.getTextSize();

            titulo.setTypeface( activity.getFontBold() );
            fecha.setTypeface( activity.getFontBold() );
            texto.setTypeface( activity.getFontRegular() );
            categoria.setTypeface( activity.getFontBold() );
            label1.setTypeface( activity.getFontBold() );
            value1.setTypeface( activity.getFontRegular() );
            label2.setTypeface( activity.getFontBold() );
            value2.setTypeface( activity.getFontRegular() );
            label3.setTypeface( activity.getFontBold() );
            value3.setTypeface( activity.getFontRegular() );

            novedad = NovedadDAO.getForId( activity.getHelper(), novedadId );
            fecha.setText( novedad.getFecha() );
            titulo.setText( novedad.getTitulo() );
            texto.setText( novedad.getContenido() );

            // Each of the three optional label/value slots is handled on its own. A null or
            // whitespace-only string hides just that view, so a label can show without its value,
            // or the reverse.
            if ( novedad.getOpcional1Label() != null && novedad.getOpcional1Label().trim().length() > 0 ) {
                label1.setText( novedad.getOpcional1Label() );
            } else {
                label1.setVisibility( View.GONE );
            }

            if ( novedad.getOpcional1Text() != null && novedad.getOpcional1Text().trim().length() > 0 ) {
                value1.setText( novedad.getOpcional1Text() );
            } else {
                value1.setVisibility( View.GONE );
            }

            if ( novedad.getOpcional2Label() != null && novedad.getOpcional2Label().trim().length() > 0 ) {
                label2.setText( novedad.getOpcional2Label() );
            } else {
                label2.setVisibility( View.GONE );
            }

            if ( novedad.getOpcional2Text() != null && novedad.getOpcional2Text().trim().length() > 0 ) {
                value2.setText( novedad.getOpcional2Text() );
            } else {
                value2.setVisibility( View.GONE );
            }

            if ( novedad.getOpcional3Label() != null && novedad.getOpcional3Label().trim().length() > 0 ) {
                label3.setText( novedad.getOpcional3Label() );
            } else {
                label3.setVisibility( View.GONE );
            }

            if ( novedad.getOpcional3Text() != null && novedad.getOpcional3Text().trim().length() > 0 ) {
                value3.setText( novedad.getOpcional3Text() );
            } else {
                value3.setVisibility( View.GONE );
            }

            // A missing category hides the category view instead of failing.
            CategoriaNovedad categoriaNovedad = CategoriaNovedadDAO.getForId( activity.getHelper(), novedad.getCategoriaNovedadId() );
            if ( categoriaNovedad != null ) {
                categoria.setText( categoriaNovedad.getNombre() );
            } else {
                categoria.setVisibility( View.GONE );
            }

            // The footer icon starts from the stored favorite flag, and setFavorito keeps the two
            // in step afterwards.
            if ( novedad.isFavorito() ) {
                footerBtnFavoritos.setImageResource( R.drawable.btn_favoritos_activo );
            } else {
                footerBtnFavoritos.setImageResource(R.drawable.btn_favoritos);
            }

            // By default a tap goes to onClick and then touchImage. For SIN_VIDEO this listener is
            // replaced just below, so only the other tipos keep it.
            imageContainer.setOnClickListener( this );

            if ( novedad.getTipo() == SIN_VIDEO ) {

                iconPlay.setVisibility( View.GONE );

                // TO ZOOM IMAGES
                final PhotoViewAttacher mAttacher = new PhotoViewAttacher( imagenZoom );
                // The attacher is bound to the activity-level zoom image, which stays hidden until
                // the cover is tapped. PhotoTapListener zooms it out and hides it again.
                mAttacher.setOnPhotoTapListener( new PhotoTapListener() );
                mAttacher.setScaleType( ImageView.ScaleType.FIT_CENTER );

                imageContainer.setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick( View v ) {

                        // The cover is loaded into the zoom view on every tap, and the view is
                        // then shown and zoomed in.
                        Tools.loadImage( Constants.EMPRESA_ID, novedad.getArchivoPortadaId(), "NOVEDAD_", imagenZoom, null, activity );

                        assert imagenZoom != null;
                        imagenZoom.setVisibility( View.VISIBLE );

                        YoYo.with( Techniques.ZoomIn ).playOn( imagenZoom );

                    }
                } );

            } else {
                iconPlay.setVisibility( View.VISIBLE );
                imageContainer.setClickable( true );
            }

            // The cover is loaded into the inline image for every tipo. It uses the same
            // archivoPortadaId and prefix as the zoom view.
            Tools.loadImage( Constants.EMPRESA_ID, novedad.getArchivoPortadaId(), "NOVEDAD_", imagen, null, activity );
            // When the favorite flag in preferences is set, previous/next are hidden, and onClick
            // also ignores them for as long as the flag is set.
            if(SharedPreferencesManager.isFavorito(activity)){
                activity.findViewById(R.id.footer_btn_anterior).setVisibility(View.INVISIBLE);
                activity.findViewById(R.id.footer_btn_siguiente).setVisibility(View.INVISIBLE);
            }
            else{
                activity.findViewById(R.id.footer_btn_anterior).setVisibility(View.VISIBLE);
                activity.findViewById(R.id.footer_btn_siguiente).setVisibility(View.VISIBLE);
            }

            // Screen views are tagged with the novedad title, so each item reports as its own
            // screen name.
            Tracker t = ICatalogoApplication.getTracker( getActivity() );
            t.setScreenName( "NOVEDAD: " + novedad.getTitulo() );
            t.send( new HitBuilders.ScreenViewBuilder().build() );

        } catch ( Exception ex ) {
            Log.e( getClass().getName(), ex.toString() );
            DialogManager.showDialog( activity,
                    null,
                    "",
                    activity.getString( R.string.error_screen ),
                    activity.getString( R.string.aceptar ),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            activity.onBackPressed();
                        }
                    });
        }

        // A single 500 ms delay (the interval equals the duration and onTick is unused) comes
        // before the scroll view slides down and the footer slides up, each over 1000 ms. The
        // timer is started outside the try, so it runs after the error path as well.
        new CountDownTimer( 500, 500 ) {
            @Override
            public void onTick( long millisUntilFinished ) {
            }

            @Override
            public void onFinish() {
                YoYo.with( Techniques.SlideInDown ).duration( 1000 ).withListener( new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart( Animator animation ) {
                        // Visibility is restored at animation start, so the views appear already
                        // moving from their offset.
                        view.findViewById( R.id.detalle_2_scrollView ).setVisibility( View.VISIBLE );
                        activity.findViewById( R.id.footer_container ).setVisibility( View.VISIBLE );
                    }

                    @Override
                    public void onAnimationEnd( Animator animation ) {

                    }

                    @Override
                    public void onAnimationCancel( Animator animation ) {

                    }

                    @Override
                    public void onAnimationRepeat( Animator animation ) {

                    }
                } ).playOn( view.findViewById( R.id.detalle_2_scrollView ) );

                YoYo.with( Techniques.SlideInUp ).duration( 1000 ).playOn( activity.findViewById( R.id.footer_container ) );
            }
        }.start();

        return view;
    }

    /**
     * Only CON_VIDEO_YOUTUBE does anything. It opens the YouTube standalone player with the app's
     * API key and the trimmed video URL as the video id, starting at 0 ms with autoplay and
     * lightbox mode on. The result comes back to onActivityResult under
     * REQ_START_STANDALONE_PLAYER.
     */
    private void touchImage( int tipo ) {
        switch ( tipo ) {
            case CON_VIDEO_YOUTUBE:
                Intent intent = YouTubeStandalonePlayer.createVideoIntent( activity, activity.getString( R.string.google_api_key ), novedad.getVideoUrl().trim(), 0, true, true );
                startActivityForResult( intent, REQ_START_STANDALONE_PLAYER );
                break;
            default:
                break;
        }
    }

    /**
     * Toggles the favorite state in both stores. First the flag on the novedad row is updated.
     * Then either a Favorito row is inserted, typed ENTIDAD_NOVEDAD with location "Novedad/", or
     * deleteById is called with the novedad's id. The toast is anchored to the text view, and the
     * footer icon is swapped to match the new state.
     */
    private void setFavorito(){
        if ( novedad.isFavorito() ) {
            novedad.setFavorito( false );
            NovedadDAO.update( activity.getHelper(), novedad );

            FavoritoDAO.deleteById( activity.getHelper(), novedad.getId() );

            DialogManager.showToastLong( texto, activity.getString( R.string.eliminado_favoritos ) );
            footerBtnFavoritos.setImageResource( R.drawable.btn_favoritos );
        } else {
            novedad.setFavorito( true );
            NovedadDAO.update( activity.getHelper(), novedad );

            Favorito favorito = new Favorito();
            favorito.setEntidadId( novedad.getId() );
            favorito.setEntidadTipo( Entidad.ENTIDAD_NOVEDAD );
            favorito.setUbicacion( "Novedad/" );
            FavoritoDAO.insert( activity.getHelper(), favorito );

            DialogManager.showToastLong( texto, activity.getString( R.string.agregado_favoritos ) );
            footerBtnFavoritos.setImageResource( R.drawable.btn_favoritos_activo );
        }
    }

    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data ) {

        // Report errors returned by the YouTube standalone player
        if ( requestCode == REQ_START_STANDALONE_PLAYER && resultCode != Activity.RESULT_OK ) {
            // Handles a non-OK result from the player. Recoverable errors get the YouTube
            // library's own resolution dialog, and any other error is shown as a toast of the
            // result's text.
            YouTubeInitializationResult errorReason = YouTubeStandalonePlayer.getReturnedInitializationResult( data );
            if ( errorReason.isUserRecoverableError() ) {
                errorReason.getErrorDialog( activity, 0 ).show();
            } else {
                DialogManager.showToastLong( texto, errorReason.toString() );
            }
        }
    }

    @Override
    public void onClick( View v ) {
        switch ( v.getId() ) {
            case R.id.footer_btn_small:
                // Shrinks the text by 2 px per tap and disables the button once the size drops
                // below 10 px. For example, 12 → 10 keeps it enabled and 10 → 8 disables it.
                // Enlarging has no upper limit and always re-enables shrinking.
                textSize -= 2;
                texto.setTextSize( TypedValue.COMPLEX_UNIT_PX, textSize );
                if ( textSize < 10 ) {
                    footerBtnSmall.setEnabled( false );
                }
                break;
            case R.id.footer_btn_large:
                footerBtnSmall.setEnabled( true );
                textSize += 2;
                texto.setTextSize( TypedValue.COMPLEX_UNIT_PX, textSize );
                break;
            case R.id.footer_btn_favorito:
                setFavorito();
                break;
            case R.id.detalle_2_image_container:
                touchImage(novedad.getTipo());
                break;
            case R.id.footer_btn_anterior:
                if(!SharedPreferencesManager.isFavorito(activity)) {
                    // Backward wrap: at position 0 or below, the index jumps to the row count
                    // before the decrement. With 5 novedades, position 0 becomes 5 and then 4, the
                    // last item. If no row exists at that position, nothing is stored or rebuilt,
                    // but posicion keeps the new value.
                    if (posicion <= 0)
                        posicion = (int) NovedadDAO.getCount(activity.getHelper());

                    posicion--;

                    // This local shadows the field, so the field still refers to the item
                    // currently shown.
                    Novedad novedad = NovedadDAO.getForPosicion(activity.getHelper(), posicion);
                    if (novedad != null) {

                        SharedPreferencesManager.setSeleccionadoNovedadId(activity, novedad.getId());
                        SharedPreferencesManager.setSeleccionadoPosicion(activity, posicion);

                        // Rebuilds this section, and the fresh fragment reads the id and position
                        // just stored.
                        activity.updateFragment(Secciones.DETALLE_NOVEDAD);
                    }
                }
                break;
            case R.id.footer_btn_siguiente:
                if(!SharedPreferencesManager.isFavorito(activity)) {
                    // Forward wrap: the incremented index is looked up, and a null result means it
                    // ran past the end, so position 0 is loaded instead. With 5 novedades, 4 → 5
                    // finds nothing and goes to 0.
                    posicion ++;

                    Novedad novedad = NovedadDAO.getForPosicion(activity.getHelper(), posicion);
                    if (novedad != null) {

                        SharedPreferencesManager.setSeleccionadoNovedadId(activity, novedad.getId());
                        SharedPreferencesManager.setSeleccionadoPosicion(activity, posicion);

                        activity.updateFragment(Secciones.DETALLE_NOVEDAD);
                    }
                    else {
                        // Past the last one: wrap around to the first
                        novedad = NovedadDAO.getForPosicion(activity.getHelper(), 0);
                        if (novedad != null) {

                            SharedPreferencesManager.setSeleccionadoNovedadId(activity, novedad.getId());
                            SharedPreferencesManager.setSeleccionadoPosicion(activity, 0);

                            activity.updateFragment(Secciones.DETALLE_NOVEDAD);
                        }
                    }
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void serviceResponse( Object response ) {
    }

    // ----------------------- PHOTO ZOOM --------------------------------------------------------------

    private class PhotoTapListener implements PhotoViewAttacher.OnPhotoTapListener {

        /**
         * Tapping the zoomed image plays ZoomOut and, when that finishes, sets the view GONE. This
         * undoes the zoom-in started by the cover tap.
         */
        @Override
        public void onPhotoTap( final View v, float x, float y ) {

            YoYo.with( Techniques.ZoomOut ).withListener( new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart( Animator animation ) {

                }

                @Override
                public void onAnimationEnd( Animator animation ) {
                    // The view is hidden only at animation end, so the zoom-out stays visible
                    // while it plays.
                    v.setVisibility( View.GONE );
                }

                @Override
                public void onAnimationCancel( Animator animation ) {

                }

                @Override
                public void onAnimationRepeat( Animator animation ) {

                }
            } ).playOn( v );
        }
    }
}
