/*
 * Shows the detail screen for one product. It reads the selected product id and list position from
 * shared preferences, then loads the product and its attached files from the database. It fills a
 * slider with the product image and each image attachment, fills the optional label/value pairs,
 * and builds a grid of the other attachments. Footer buttons that belong to the activity are
 * routed to this fragment's onClick. onClick toggles the favorite, steps through the filtered
 * product list by rewriting the stored selection, resizes text, moves the slider and builds
 * calendar events. A tapped slide is copied into the activity's zoom view, and attachment
 * downloads come back through serviceResponse to showFile.
 */
package com.welrevex.icatalog.fragment;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nineoldandroids.animation.Animator;
import com.welrevex.icatalog.BaseFragment;
import com.welrevex.icatalog.ICatalogoApplication;
import com.welrevex.icatalog.R;
import com.welrevex.icatalog.activity.MainActivity;
import com.welrevex.icatalog.database.dao.CategoriaDAO;
import com.welrevex.icatalog.database.dao.FavoritoDAO;
import com.welrevex.icatalog.database.dao.ProductoArchivoDAO;
import com.welrevex.icatalog.database.dao.ProductoDAO;
import com.welrevex.icatalog.database.dao.SubCategoriaDAO;
import com.welrevex.icatalog.database.model.Categoria;
import com.welrevex.icatalog.database.model.Favorito;
import com.welrevex.icatalog.database.model.Producto;
import com.welrevex.icatalog.database.model.ProductoArchivo;
import com.welrevex.icatalog.database.model.SubCategoria;
import com.welrevex.icatalog.service.DownloadFile;
import com.welrevex.icatalog.service.ServiceManager;
import com.welrevex.icatalog.util.Constants.Entidad;
import com.welrevex.icatalog.util.Constants.Secciones;
import com.welrevex.icatalog.util.Constants.TipoValor;
import com.welrevex.icatalog.util.Constants;
import com.welrevex.icatalog.util.DialogManager;
import com.welrevex.icatalog.util.NetworkConnectionChecker;
import com.welrevex.icatalog.util.SharedPreferencesManager;
import com.welrevex.icatalog.util.Tools;
import uk.co.senab.photoview.PhotoViewAttacher;
import com.welrevex.util.sliderlayout.SliderLayout;
import com.welrevex.util.sliderlayout.SliderTypes.BaseSliderView;
import com.welrevex.util.sliderlayout.SliderTypes.TextSliderView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Implements both listener interfaces, so a single onClick serves the footer buttons, the slider
 * arrows and the calendar button, while onSliderClick receives taps on slides.
 */
public class DetalleProductoFragment extends BaseFragment implements View.OnClickListener, BaseSliderView.OnSliderClickListener {

    private SliderLayout sliderShow;
    /**
     * Current text size in pixels, seeded from the description view and changed by 2 on each
     * small/large tap; applied to the description and to both label/value pairs.
     */
    private float textSize;
    private TextView texto, label1, label2, valor1, valor2;
    /**
     * These footer buttons belong to the activity layout, not this fragment's view, so
     * onCreateView replaces their listeners and favorite icon each time it runs.
     */
    private ImageButton footerBtnSmall, footerBtnFavoritos;
    /**
     * Shared zoom view found in the activity; onSliderClick fills and shows it, PhotoTapListener
     * hides it again.
     */
    private ImageView imagenZoom;

    /**
     * Loaded once in onCreateView; setFavorito and the calendar case in onClick read and update
     * this instance.
     */
    private Producto producto;
    /**
     * Index of this product within the stored category/subcategory filter; previous/next change it
     * and write it back to preferences.
     */
    private int posicion;

    private MainActivity activity;
    
    @SuppressLint("InflateParams")
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	final View view = inflater.inflate(R.layout.fragment_producto_detalle, container, false);
    	
    	activity = (MainActivity)getActivity();
    	
    	// Content and footer are hidden here and made visible in the slide-in animation's start
    	// callback below, so they first appear while sliding in.
    	view.findViewById(R.id.producto_scrollView).setVisibility(View.INVISIBLE);
    	activity.findViewById(R.id.footer_container).setVisibility(View.INVISIBLE);
    	
    	// The selection is written before this screen is shown, either by the screen that opened
    	// it or by the previous/next cases in onClick.
    	int productoId = SharedPreferencesManager.getSeleccionadoProductoId(activity);
    	posicion = SharedPreferencesManager.getSeleccionadoPosicion(activity);
    	
    	// Any exception from here on goes to the catch below, which shows an error dialog and
    	// leaves the screen; a null product from the lookup would throw at its first use.
    	try{
    		imagenZoom = (ImageView)activity.findViewById(R.id.imagen_zoom);
    		
    		RelativeLayout galleryContainer = (RelativeLayout)view.findViewById(R.id.sliderContainer);
    		FrameLayout btnGalleryAnterior = (FrameLayout)view.findViewById(R.id.slider_btnIzq);
    		FrameLayout btnGallerySiguiente = (FrameLayout)view.findViewById(R.id.slider_btnDer);
    		
    		TextView titulo = (TextView)view.findViewById(R.id.producto_detalle_titulo);
    		texto = (TextView)view.findViewById(R.id.producto_detalle_texto);
    		label1 = (TextView)view.findViewById(R.id.producto_detalle_label_1);
    		valor1 = (TextView)view.findViewById(R.id.producto_detalle_valor_1);
    		label2 = (TextView)view.findViewById(R.id.producto_detalle_label_2);
    		valor2 = (TextView)view.findViewById(R.id.producto_detalle_valor_2);
    		
    		footerBtnFavoritos = (ImageButton)activity.findViewById(R.id.footer_btn_favorito);
    		footerBtnSmall = (ImageButton)activity.findViewById(R.id.footer_btn_small);
    		footerBtnFavoritos.setOnClickListener(this);
    		footerBtnSmall.setOnClickListener(this);
    		activity.findViewById(R.id.footer_btn_large).setOnClickListener(this);
    		activity.findViewById(R.id.footer_btn_anterior).setOnClickListener(this);
    		activity.findViewById(R.id.footer_btn_siguiente).setOnClickListener(this);
    		btnGalleryAnterior.setOnClickListener(this);
    		btnGallerySiguiente.setOnClickListener(this);
    		
    		// getTextSize returns pixels, which is why every later setTextSize call passes
    		// COMPLEX_UNIT_PX.
    		textSize = texto.getTextSize();
    		
    		sliderShow = (SliderLayout)view.findViewById(R.id.slider);
    		sliderShow.stopAutoCycle();
    		
    		producto = ProductoDAO.getForId(activity.getHelper(), productoId);
    		
    		if(producto.isFavorito()){
    			footerBtnFavoritos.setImageResource(R.drawable.btn_favoritos_activo);
    		}
    		else{
    			footerBtnFavoritos.setImageResource(R.drawable.btn_favoritos);
    		}
    		
    		// First slide: the product's own image, captioned with the product name.
    		TextSliderView textSliderView = new TextSliderView(activity);
    		textSliderView.description(producto.getNombre());
    		
    		// The image URL is the image service base with the encoded ArchivoId parameter
    		// appended.
    		ContentValues paramsHttp = new ContentValues();
    		paramsHttp.put("ArchivoId", String.valueOf(producto.getArchivoId()));
    		String paramString = Tools.URLEncode(paramsHttp);
    		final String url = ServiceManager.getImageURL(activity)+paramString;
    		
			// A cached copy is looked for as <filesDir>/PRODUCTO_<archivoId>, for example
			// PRODUCTO_42 for archivo id 42; if it exists the slide loads from disk, otherwise
			// from the URL.
			String path = activity.getFilesDir()+"/PRODUCTO_"+producto.getArchivoId();
    		File file = new File(path);
			if(file.exists()){
				textSliderView.image(file);
			}
			else{
				textSliderView.image(url);
			}
			
    		textSliderView.setScaleType(BaseSliderView.ScaleType.CenterInside);
    		textSliderView.setOnSliderClickListener(this);
    		sliderShow.addSlider(textSliderView);
    		
    		titulo.setTypeface(activity.getFontBold());
    		texto.setTypeface(activity.getFontRegular());
    		
    		label1.setTypeface(activity.getFontBold());
    		valor1.setTypeface(activity.getFontRegular());
    		label2.setTypeface(activity.getFontBold());
    		valor2.setTypeface(activity.getFontRegular());
    		
    		titulo.setText(producto.getNombre());
    		texto.setText(producto.getDescripcion());
    		
    		// Hidden by default; it is shown only below, when optional field 1 is typed as a date.
    		view.findViewById(R.id.producto_detalle_button_calendario).setVisibility(View.GONE);
    		
    		// A pair is shown when either its label or its text is non-blank, so a blank label
    		// with text "10 kg" still shows both views, with the label left empty.
    		if((producto.getOpcional1Label()!=null && producto.getOpcional1Label().trim().length()>0) || (producto.getOpcional1Text()!=null && producto.getOpcional1Text().trim().length()>0)){
    			label1.setText(producto.getOpcional1Label());
    			valor1.setText(producto.getOpcional1Text());
    			
    			// Only field 1's type enables the calendar button; field 2 is used in onClick only
    			// as an end time.
    			if(producto.getOpcional1Tipo()==TipoValor.FECHA){
    				view.findViewById(R.id.producto_detalle_button_calendario).setOnClickListener(this);
    				view.findViewById(R.id.producto_detalle_button_calendario).setVisibility(View.VISIBLE);
    			}
    		}
    		else{
    			label1.setVisibility(View.GONE);
    			valor1.setVisibility(View.GONE);
    		}
    		
    		if((producto.getOpcional2Label()!=null && producto.getOpcional2Label().trim().length()>0) || (producto.getOpcional2Text()!=null && producto.getOpcional2Text().trim().length()>0)){
    			label2.setText(producto.getOpcional2Label());
    			valor2.setText(producto.getOpcional2Text());
    		}
    		else{
    			label2.setVisibility(View.GONE);
    			valor2.setVisibility(View.GONE);
    		}
    		
    		// Fetched once and walked twice: images go into the slider here, and the other
    		// attachments go into the grid further down.
    		List<ProductoArchivo> productoArchivosList = ProductoArchivoDAO.getAllByIdProducto(activity.getHelper(), producto.getId());
    		
    		// Each image attachment becomes a slide after the main image, in list order, with the
    		// same cache-or-URL rule and captioned with its title.
    		for(ProductoArchivo item : productoArchivosList){
    			if(item.isEsImagen()){
    				textSliderView = new TextSliderView(activity);
    				textSliderView.description(item.getTitulo());
    				
    				paramsHttp = new ContentValues();
    				paramsHttp.put("ArchivoId", String.valueOf(item.getArchivoId()));
    				paramString = Tools.URLEncode(paramsHttp);
    				final String urlItem = ServiceManager.getImageURL(activity)+paramString;
    				
    				path = activity.getFilesDir()+"/PRODUCTO_"+item.getArchivoId();
		    		file = new File(path);
					if(file.exists()){
						textSliderView.image(file);
					}
					else{
						textSliderView.image(urlItem);
					}
					
		    		textSliderView.setScaleType(BaseSliderView.ScaleType.CenterInside);
		    		textSliderView.setOnSliderClickListener(this);
		    		sliderShow.addSlider(textSliderView);
    			}
    		}
    		
		    // Gives the zoom view pinch zoom; a tap on the photo runs PhotoTapListener, which
		    // hides it.
		    PhotoViewAttacher mAttacher = new PhotoViewAttacher(imagenZoom);
            mAttacher.setOnPhotoTapListener(new PhotoTapListener());
            mAttacher.setScaleType(ImageView.ScaleType.FIT_CENTER);
    		
            // In favorites mode previous/next are hidden, and onClick ignores them there as well.
            if(SharedPreferencesManager.isFavorito(activity)){
            	activity.findViewById(R.id.footer_btn_anterior).setVisibility(View.INVISIBLE);
        		activity.findViewById(R.id.footer_btn_siguiente).setVisibility(View.INVISIBLE);
            }
            else{
            	activity.findViewById(R.id.footer_btn_anterior).setVisibility(View.VISIBLE);
        		activity.findViewById(R.id.footer_btn_siguiente).setVisibility(View.VISIBLE);
            }
            
            //Google Analytics
            Tracker t = ICatalogoApplication.getTracker(getActivity());
    		t.setScreenName("PRODUCTO: "+producto.getNombre().trim());
    		t.send(new HitBuilders.ScreenViewBuilder().build());
    		
    		// FICHA shows the slider without arrows, GALERIA shows it with arrows, and DESCRIPTIVA
    		// hides it; any other value leaves the container and arrows as the layout defines
    		// them.
    		switch(producto.getTipoVisualizacion()){
	    		case Constants.TIPO_VISUALIZACION_FICHA:
	    			galleryContainer.setVisibility(View.VISIBLE);
		    		btnGalleryAnterior.setVisibility(View.GONE);
		    		btnGallerySiguiente.setVisibility(View.GONE);
	    			break;
	    		case Constants.TIPO_VISUALIZACION_GALERIA:
	    			galleryContainer.setVisibility(View.VISIBLE);
		    		btnGalleryAnterior.setVisibility(View.VISIBLE);
		    		btnGallerySiguiente.setVisibility(View.VISIBLE);
	    			break;
	    		case Constants.TIPO_VISUALIZACION_DESCRIPTIVA:
	    			galleryContainer.setVisibility(View.GONE);
	    			break;
    		}
    		
    		Tools.ScreenDimension screenDimension = Tools.getScreenDimension(activity);
    		
    		GridLayout gridLayout = (GridLayout)view.findViewById(R.id.producto_detalle_grid_adjuntos);
    		gridLayout.setColumnCount(3);
    		
    		boolean conAdjuntos = false;
    		
    		for (final ProductoArchivo item : productoArchivosList) {
				// Only attachments that are neither images nor videos get a tile, so videos are
				// not shown anywhere on this screen.
				if(!item.isEsImagen() && !item.isEsVideo()){
					conAdjuntos = true;
					LinearLayout layout = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.item_adjunto, gridLayout, false);
					// Each tile is a third of the screen width to match the three columns, for
					// example 360 px on a 1080 px wide screen.
					layout.getLayoutParams().width = screenDimension.width / 3;
					
					TextView etAdjunto = (TextView)layout.findViewById(R.id.item_adjunto_texto);
					etAdjunto.setText(item.getTitulo());
					
					layout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// When online, each tap downloads the file again; the fragment is
							// passed along, and serviceResponse below opens any ProductoArchivo it
							// receives.
							if(NetworkConnectionChecker.hasInternetConnection(activity)){
								ContentValues paramsHttp = new ContentValues();
								paramsHttp.put("ArchivoId", String.valueOf(item.getArchivoId()));
								final String url = ServiceManager.getImageURL(activity)+Tools.URLEncode(paramsHttp);
								new DownloadFile(activity, DetalleProductoFragment.this, item, url, activity.getFolder()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
							}
							else{
								// When offline, a non-blank stored file name lets showFile look
								// for an earlier download in the activity's folder; otherwise a
								// no-connection dialog is shown.
								if(item.getNombre()!=null && item.getNombre().trim().length()>0){
									showFile(item);
								}
								else{
									DialogManager.showDialog(activity, null, "", activity.getString(R.string.internet_error_sin_conexion), activity.getString(R.string.aceptar));
								}
							}
						}
					});
					
					gridLayout.addView(layout);
				}
			}
    		
    		// Hides the attachments heading when no tile was added to the grid.
    		if(!conAdjuntos){
    			view.findViewById(R.id.producto_detalle_titulo_adjunto).setVisibility(View.GONE);
    		}
    	}
    	catch (Exception e){
    		Log.e(getClass().getName(), e.toString());
    		DialogManager.showDialog(activity, null, activity.getString(R.string.app_name), activity.getString(R.string.error_screen), activity.getString(R.string.aceptar), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Accepting the error dialog leaves the broken screen through the activity's
					// back handling.
					activity.onBackPressed();
				}
			});
    	}
    	
    	//Me aseguro que se vean las animaciones
    	new CountDownTimer(500, 500) {
    	@Override
    	public void onTick(long millisUntilFinished) {}
    	@Override
    	public void onFinish() {
    		YoYo.with(Techniques.SlideInDown)
		    .duration(1000)
		    .withListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {
					// Restores the visibility that onCreateView removed, at the moment the
					// slide-in starts.
					view.findViewById(R.id.producto_scrollView).setVisibility(View.VISIBLE);
    		    	activity.findViewById(R.id.footer_container).setVisibility(View.VISIBLE);
				}
				@Override
				public void onAnimationRepeat(Animator animation) {}
				@Override
				public void onAnimationEnd(Animator animation) {}
				@Override
				public void onAnimationCancel(Animator animation) {}
			})
		    .playOn(view.findViewById(R.id.producto_scrollView));
    		
    		YoYo.with(Techniques.SlideInUp)
		    .duration(1000)
		    .playOn(activity.findViewById(R.id.footer_container));
    	}
    	}.start();
    	
        return view;
    }
    
    /**
     * Toggles the favorite state. The product row's flag, the Favorito row and the footer icon
     * change together, and a toast confirms the change.
     */
    private void setFavorito(){
		if(producto.isFavorito()){
			producto.setFavorito(false);
			ProductoDAO.update(activity.getHelper(), producto);
			// Passes the product id, the same value stored as entidadId when the favorite is
			// inserted below.
			FavoritoDAO.deleteById(activity.getHelper(), producto.getId());
			DialogManager.showToastLong(texto, activity.getString(R.string.eliminado_favoritos));
			footerBtnFavoritos.setImageResource(R.drawable.btn_favoritos);
		}
		else{
			producto.setFavorito(true);
			ProductoDAO.update(activity.getHelper(), producto);
			
	    	Favorito favorito = new Favorito();
			favorito.setEntidadId(producto.getId());
			favorito.setEntidadTipo(Entidad.ENTIDAD_PRODUCTO);
			
			Categoria categoria = CategoriaDAO.getForId(activity.getHelper(), producto.getCategoriaId());
			SubCategoria subCategoria = SubCategoriaDAO.getForId(activity.getHelper(), producto.getSubCategoriaId());
			
			// A missing category or subcategory gives an empty segment; for example, category "A"
			// with no subcategory gives "Catalogo/A/".
			String nombreCategoria = "";
			if(categoria!=null){
				nombreCategoria = categoria.getNombre();
			}
			String nombreSubCategoria = "";
			if(subCategoria!=null){
				nombreSubCategoria = subCategoria.getNombre();
			}
			
			favorito.setUbicacion("Catalogo/"+nombreCategoria+"/"+nombreSubCategoria);
			
			FavoritoDAO.insert(activity.getHelper(), favorito);
			DialogManager.showToastLong(texto, activity.getString(R.string.agregado_favoritos));
			footerBtnFavoritos.setImageResource(R.drawable.btn_favoritos_activo);
		}
	}

	@Override
	public void onClick(View view) {
		// Built on every click but used only by the calendar case.
		Intent calIntent = new Intent(Intent.ACTION_INSERT);
		
		// The stored filter selects the list that previous/next step through.
		int categoriaId = SharedPreferencesManager.getSeleccionadoCategoriaId(activity);
		int subCategoriaId = SharedPreferencesManager.getSeleccionadoSubcategoriaId(activity);
		
		switch (view.getId()) {
			case R.id.footer_btn_favorito:
				setFavorito();
				break;
			case R.id.footer_btn_anterior:
				if(!SharedPreferencesManager.isFavorito(activity)){
					// Wraps from the first product to the last: with 5 products, position 0
					// becomes 5 and then 4 after the decrement.
					if(posicion <= 0){
						posicion = (int) ProductoDAO.getCountForFiltrado(activity.getHelper(), categoriaId, subCategoriaId);
					}
					
					posicion -=1;
					
					Producto producto = ProductoDAO.getForPosicion(activity.getHelper(), categoriaId, subCategoriaId, posicion);
					if(producto!=null){
						// The id and position are stored before asking the activity for the detail
						// section, because onCreateView reads the selection from preferences.
						SharedPreferencesManager.setSeleccionadoProductoId(activity, producto.getId());
						SharedPreferencesManager.setSeleccionadoPosicion(activity, posicion);
						activity.updateFragment(Secciones.DETALLE_PRODUCTO);
					}
				}
				break;
				
			case R.id.footer_btn_siguiente:
				if(!SharedPreferencesManager.isFavorito(activity)){
					// When the lookup at posicion+1 gives null, for example position 5 of 5
					// products, the product at position 0 is shown and stored instead.
					posicion +=1;
					
					Producto producto = ProductoDAO.getForPosicion(activity.getHelper(), categoriaId, subCategoriaId, posicion);
					if(producto!=null){
						SharedPreferencesManager.setSeleccionadoProductoId(activity, producto.getId());
						SharedPreferencesManager.setSeleccionadoPosicion(activity, posicion);
						activity.updateFragment(Secciones.DETALLE_PRODUCTO);
					}
					else{
						producto = ProductoDAO.getForPosicion(activity.getHelper(), categoriaId, subCategoriaId, 0);
						if(producto!=null){
							SharedPreferencesManager.setSeleccionadoProductoId(activity, producto.getId());
							SharedPreferencesManager.setSeleccionadoPosicion(activity, 0);
							activity.updateFragment(Secciones.DETALLE_PRODUCTO);
						}
					}
				}
				break;
				
			case R.id.footer_btn_small:
				// Each tap shrinks the text by 2 px, and the button is disabled once the size
				// drops below 10: 12 becomes 10 and the button stays enabled, while 10 becomes 8
				// and disables it.
				textSize = textSize -2;
				texto.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
				label1.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
				valor1.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
				label2.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
				valor2.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
				if(textSize < 10){
					footerBtnSmall.setEnabled(false);
				}
				break;
			case R.id.footer_btn_large:
				// Growing the text has no upper limit and always re-enables the shrink button.
				footerBtnSmall.setEnabled(true);
				textSize = textSize +2;
				texto.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
				label1.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
				valor1.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
				label2.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
				valor2.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
				break;
			case R.id.slider_btnIzq:
				sliderShow.movePrevPosition(true);
				break;
			case R.id.slider_btnDer:
				sliderShow.moveNextPosition(true);
				break;
				
			case R.id.producto_detalle_button_calendario:
				
				// Asks any calendar app to insert an event titled with the product name, with the
				// product description.
				calIntent.setType("vnd.android.cursor.item/event");
				calIntent.putExtra(Events.TITLE, producto.getNombre());
				calIntent.putExtra(Events.DESCRIPTION, producto.getDescripcion());
				
				boolean todoElDia = false;
				
				// Starts at the current time, so if both parses below fail the event begins now.
				GregorianCalendar calendarFecha = new GregorianCalendar();
				
				try {
					// A value with a time gives a timed event. A date-only value fails this
					// pattern, matches the one in the catch, and marks the event all-day.
					SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm", activity.getResources().getConfiguration().locale);
					calendarFecha.setTime(formatter.parse(producto.getOpcional1Text()));
				}
				catch (Exception e) {
					try{
						SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy", activity.getResources().getConfiguration().locale);
						calendarFecha.setTime(formatter.parse(producto.getOpcional1Text()));
						todoElDia = true;
					}
					catch (Exception e1) {
						Log.e(getClass().getName(), e.toString());
					}
				}
				
				calIntent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, calendarFecha.getTimeInMillis());
				
				if(todoElDia){
					calIntent.putExtra(Events.ALL_DAY, true);
				}
				else{
					// Timed events get an end time: optional field 2 when it is typed as a date,
					// otherwise one hour after the start. calendarFecha can be reused for this
					// because the begin time was already stored as a long.
					calIntent.putExtra(Events.ALL_DAY, false);
					
					if(producto.getOpcional2Tipo()==TipoValor.FECHA){
						try {
							SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm", activity.getResources().getConfiguration().locale);
							calendarFecha.setTime(formatter.parse(producto.getOpcional2Text()));
							calIntent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, calendarFecha.getTimeInMillis());
						}
						catch (Exception e) {
							// If field 2 fails to parse, the intent carries no end time.
							Log.e(getClass().getName(), e.toString());
						}
					}
					else{
						calendarFecha.add(Calendar.HOUR, 1);
						calIntent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, calendarFecha.getTimeInMillis());
					}
				}
				
				// Without an app that handles the insert intent, an error dialog is shown instead.
				try {
					startActivity(calIntent);
				}
				catch (ActivityNotFoundException e) {
					DialogManager.showDialog(activity, null, "", activity.getString(R.string.calendario_error), activity.getString(R.string.aceptar));
				}
				break;

			default:
				break;
		}
	}

    /**
     * Tapping the zoomed photo plays a zoom-out and sets the view to GONE only when the animation
     * ends, so the animation stays visible.
     */
    private class PhotoTapListener implements PhotoViewAttacher.OnPhotoTapListener {
    	@Override
        public void onPhotoTap(final View v, float x, float y) {
    		
    		YoYo.with(Techniques.ZoomOut)
		    .withListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {}
				@Override
				public void onAnimationRepeat(Animator animation) {}
				@Override
				public void onAnimationEnd(Animator animation) {
		    		v.setVisibility(View.GONE);
				}
				@Override
				public void onAnimationCancel(Animator animation) {}
			})
		    .playOn(v);
        }
    }

	@Override
	public void onSliderClick(BaseSliderView slider) {
		// Copies whatever drawable the slide currently shows, so the zoom view displays the image
		// exactly as it has loaded so far.
		imagenZoom.setImageDrawable(slider.getTargetImageView().getDrawable());
		imagenZoom.setVisibility(View.VISIBLE);
		YoYo.with(Techniques.ZoomIn).playOn(imagenZoom);
	}

	@Override
	public void serviceResponse(Object object) {
		if(object!=null){
			if(object instanceof ProductoArchivo){
				ProductoArchivo productoArchivo = (ProductoArchivo) object;
				showFile(productoArchivo);
			}
		}
	}
	
    /**
     * Looks for the attachment by its stored name in the activity's folder. The positive button
     * opens it with ACTION_VIEW and the stored content type, and any other button shares it
     * through a chooser with the title as subject.
     */
    private void showFile(final ProductoArchivo productoArchivo){

		final File file = new File(activity.getFolder()+"/"+productoArchivo.getNombre());
		if(file.exists()){
			DialogManager.showDialog(activity, null, "", activity.getString(R.string.adjunto_abrir_compartir_mensaje),
					activity.getString(R.string.adjunto_abrir),
					activity.getString(R.string.adjunto_compartir),new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if(which == DialogInterface.BUTTON_POSITIVE){
						try { 
							Intent intent = new Intent(Intent.ACTION_VIEW); 
							intent.setDataAndType(Uri.fromFile(file), productoArchivo.getContentType());
							activity.startActivity(intent); 
						} 
						catch (ActivityNotFoundException e) { 
							DialogManager.showDialog(activity, null, "", activity.getString(R.string.adjunto_error_ver), activity.getString(R.string.aceptar));
						}
					}
					else{
						Intent intent = new Intent(Intent.ACTION_SEND);
						intent.setType(productoArchivo.getContentType());
						intent.putExtra(Intent.EXTRA_SUBJECT, productoArchivo.getTitulo());
						intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
						startActivity(Intent.createChooser(intent, getString(R.string.adjunto_compartir)));
					}
				}
			});
		}
		else{
			// When the file is absent, the same no-connection dialog is shown as in the offline
			// branch above.
			DialogManager.showDialog(activity, null, "", activity.getString(R.string.internet_error_sin_conexion), activity.getString(R.string.aceptar));
		}
	}
}
