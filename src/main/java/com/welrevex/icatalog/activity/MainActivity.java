/*
 * Runs the catalog's main screen: a navigation drawer list, two tabs (Novedades and Catálogo) and
 * one fragment container whose content updateFragment swaps according to a Secciones constant.
 * Drawer clicks go through onItemClick and itemSelected into updateFragment, except the
 * configuration row, which opens a multi-choice dialog of news categories that is saved through
 * SharedPreferencesManager and posted by a background service. opcionSeleccionada records the
 * section last loaded, and onBackPressed and MainFragmentSelect use it with stored preference
 * flags to decide where to go next. A local broadcast receiver is active only between onStart and
 * onStop; it refreshes the notification badge or shows a toast.
 */
package com.welrevex.icatalog.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.nineoldandroids.animation.Animator;
import com.welrevex.icatalog.BaseActivity;
import com.welrevex.icatalog.R;
import com.welrevex.icatalog.adapter.NavDrawAdapter;
import com.welrevex.icatalog.database.dao.CategoriaNovedadDAO;
import com.welrevex.icatalog.database.model.CategoriaNovedad;
import com.welrevex.icatalog.fragment.AvisosFragment;
import com.welrevex.icatalog.fragment.DetalleNovedadFragment;
import com.welrevex.icatalog.fragment.DetalleProductoFragment;
import com.welrevex.icatalog.fragment.EnvioAvisoFragment;
import com.welrevex.icatalog.fragment.FavoritosFragment;
import com.welrevex.icatalog.fragment.MainFragment;
import com.welrevex.icatalog.fragment.ProductosFragment;
import com.welrevex.icatalog.fragment.QuienesSomosFragment;
import com.welrevex.icatalog.fragment.RegistroClienteFragment;
import com.welrevex.icatalog.fragment.SubCategoriasFragment;
import com.welrevex.icatalog.model.Constants;
import com.welrevex.icatalog.model.ItemNavdraw;
import com.welrevex.icatalog.service.PostCategoriaNovedadesNotificacionService;
import com.welrevex.icatalog.service.model.CategoriaNovedadRequest;
import com.welrevex.icatalog.util.Constants.Secciones;
import com.welrevex.icatalog.util.Constants.TipoNotificacion;
import com.welrevex.icatalog.util.DialogManager;
import com.welrevex.icatalog.util.SharedPreferencesManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own drawer click listener, so onItemClick below receives the drawer list's
 * row positions.
 */
@SuppressLint({"RtlHardcoded", "InflateParams"})
public class MainActivity extends BaseActivity implements AdapterView.OnItemClickListener{

	// Delay before the intro animations start, and also the length of both slide-in animations.
	public static final int TIME_ANIMATION_START        = 1000;
	// Duration of the bounce played on the floating action button when the home section loads.
	public static final int TIME_ANIMATION_ACTION_START = 1700;


	// Section constant last handled by a case in updateFragment; it starts at 0 until the intro
	// animation loads the home section.
	private int opcionSeleccionada;
	// Drawer row index of the current entry; setItemMenuSeleccionado rebuilds the drawer whenever
	// it changes.
	private int itemMenuSeleccionado;


	private DrawerLayout drawerLayout;
	private ListView listview;
	private ActionBarDrawerToggle drawerToggle;

	private TextView numNotifNavdrawBtn;
	private TextView tabBtnLabel1, tabBtnLabel2;

	private AppBarLayout appBar;
	private LinearLayout tabButtonContainer;
	private LinearLayout tabLayoutNovedades, tabLayoutCategorias;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}



	@Override
	public void injectViews() {
		// requestWindowFeature must run before setContentView, because the window rejects feature
		// requests once content has been added.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);


		setContentView(R.layout.activity_main);

		// Starts on row 0, the home entry, which matches the home section loaded at the end of the
		// intro animation.
		itemMenuSeleccionado = 0;
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		listview = (ListView) findViewById(R.id.lista_drawer);
		ImageView navdrawBtn = (ImageView) findViewById(R.id.navdraw_btn);
		numNotifNavdrawBtn = (TextView) findViewById(R.id.navdraw_red_globe);
		appBar = (AppBarLayout) findViewById(R.id.appbarLayout);

		tabButtonContainer = (LinearLayout) findViewById(R.id.tabButton_container);
		tabBtnLabel1 = (TextView) findViewById(R.id.tabButton_text1);
		tabBtnLabel2 = (TextView) findViewById(R.id.tabButton_text2);
		tabLayoutNovedades = (LinearLayout) findViewById(R.id.tabButton_btn1);
		tabLayoutCategorias = (LinearLayout) findViewById(R.id.tabButton_btn2);
		tabBtnLabel1.setTypeface(getFontRegular());
		tabBtnLabel2.setTypeface(getFontRegular());

		// Initial colours mark the Novedades tab as selected, using the same scheme as the
		// NOVEDADES branch of MainFragmentSelect.
		tabBtnLabel1.setTextColor(ContextCompat.getColor(this, R.color.tab_btn_text_select));
		tabBtnLabel2.setTextColor(ContextCompat.getColor(this, R.color.tab_btn_text));
		tabBtnLabel1.setBackgroundColor(ContextCompat.getColor(this, R.color.tab_btn_bar_select));
		tabBtnLabel2.setBackgroundColor(ContextCompat.getColor(this, R.color.tab_btn_bar));
		tabLayoutNovedades.setBackgroundColor(ContextCompat.getColor(this, R.color.tab_btn_bar_select));
		tabLayoutCategorias.setBackgroundColor(ContextCompat.getColor(this, R.color.tab_btn_bar));


		// Each tab hands its section to MainFragmentSelect. That method ignores a tab that is
		// already the stored selection.
		tabLayoutNovedades.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				MainFragmentSelect(Secciones.NOVEDADES);
			}
		});

		tabLayoutCategorias.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				MainFragmentSelect(Secciones.CATALOGO);
			}
		});


		assert navdrawBtn != null;
		// The toolbar button toggles the drawer that holds the list view, so it opens it if closed
		// and closes it if open.
		navdrawBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (drawerLayout.isDrawerOpen(listview)) {
					drawerLayout.closeDrawer(listview);
				} else {
					drawerLayout.openDrawer(listview);
				}
			}
		});

		// The adapter is built before the click listener is attached, so row positions match the
		// switch in onItemClick from the first click.
		armaAdapter();
		listview.setOnItemClickListener(this);
		// On open and close the toggle invalidates the options menu, which makes the framework
		// call onPrepareOptionsMenu again.
		drawerToggle = new ActionBarDrawerToggle(
				this,
				drawerLayout,
				R.drawable.ic_navigation_drawer,
				R.string.app_name,
				R.string.app_name) {

			@Override
			public void onDrawerClosed(View view) {
				ActivityCompat.invalidateOptionsMenu(MainActivity.this);
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				ActivityCompat.invalidateOptionsMenu(MainActivity.this);
			}

		};

		drawerLayout.setDrawerListener(drawerToggle);

		// The app bar and tabs are hidden until the intro animation reveals them, and the footer
		// stays gone.
		appBar.setVisibility(View.INVISIBLE);
		findViewById(R.id.tabButton_container).setVisibility(View.INVISIBLE);

		findViewById(R.id.footer_container).setVisibility(View.GONE);

		(new CountDownTimer(TIME_ANIMATION_START, TIME_ANIMATION_START) {
			@Override
			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {
				// The tab bar and the app bar both slide down over 1000 ms; the tab bar is shown
				// later by updateFragment through setTabButtonsVisible(true).
				YoYo.with(Techniques.SlideInDown)
						.duration(TIME_ANIMATION_START)
						.playOn(findViewById(R.id.tabButton_container));

				YoYo.with(Techniques.SlideInDown)
						.duration(TIME_ANIMATION_START)
						.withListener(new Animator.AnimatorListener() {
							@Override
							public void onAnimationStart(Animator animator) {
								// The first fragment loads when the app bar animation starts, so
								// the content appears while the bar slides in.
								appBar.setVisibility(View.VISIBLE);
								updateFragment(Secciones.OPCION_MENU_INICIO);
							}

							@Override
							public void onAnimationEnd(Animator animator) {}

							@Override
							public void onAnimationCancel(Animator animator) {}

							@Override
							public void onAnimationRepeat(Animator animator) {}
						}).playOn(appBar);


			}
		}).start();

	}

	// The home item toggles the drawer at Gravity.RIGHT. Returning false reports the item as not
	// consumed.
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item != null) {
			if (item.getItemId() == android.R.id.home) {
				if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
					drawerLayout.closeDrawer(Gravity.RIGHT);
				} else {
					drawerLayout.openDrawer(Gravity.RIGHT);
				}
			}
		}
		return false;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	// Syncs the toggle's indicator with the drawer state after the activity has restored any saved
	// state.
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		drawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		drawerToggle.onConfigurationChanged(newConfig);
	}

	// Rebuilding the adapter refreshes the registration/profile label and the configuration row,
	// and invalidateViews then redraws the visible rows.
	public void setItemMenuSeleccionado(int itemMenuSeleccionado) {
		this.itemMenuSeleccionado = itemMenuSeleccionado;
		armaAdapter();
		listview.invalidateViews();
	}

	public int getItemMenuSeleccionado() {
		return itemMenuSeleccionado;
	}

	@Override
	public void onItemClick(AdapterView<?> ac, View v, int indexListView, long id) {
		drawerLayout.closeDrawer(listview);
		switch (indexListView) {
			case 0:
				itemSelected(Secciones.OPCION_MENU_INICIO);
				setItemMenuSeleccionado(indexListView);
				listview.setItemChecked(indexListView, true);
				break;

			case 1:
				itemSelected(Secciones.OPCION_MENU_FAVORITOS);
				setItemMenuSeleccionado(indexListView);
				listview.setItemChecked(indexListView, true);
				break;
			case 2:
				itemSelected(Secciones.OPCION_MENU_AVISOS);
				setItemMenuSeleccionado(indexListView);
				listview.setItemChecked(indexListView, true);
				break;
			case 3:
				itemSelected(Secciones.OPCION_MENU_CONTACTO);
				setItemMenuSeleccionado(indexListView);
				listview.setItemChecked(indexListView, true);
				break;
			case 4:
				itemSelected(Secciones.OPCION_MENU_REGISTRO);
				setItemMenuSeleccionado(indexListView);
				listview.setItemChecked(indexListView, true);
				break;
			case 5: {
				// Builds the ids to pre-check. A 0 is always added. A blank stored string checks
				// every category. Otherwise the string is split on ";" and each entry is parsed;
				// an entry that fails to parse is logged and skipped. For example, "3;x;7" gives
				// [0, 3, 7].
				final List<Integer> categoriasSeleccionadas = new ArrayList<>();
				final List<CategoriaNovedad> listCategorias = CategoriaNovedadDAO.getAll(getHelper());

				String stringCategoria = SharedPreferencesManager.getCategoriaNovedadesNotificaciones(MainActivity.this);

				categoriasSeleccionadas.add(0);
				if (stringCategoria.trim().length() == 0) {
					for (CategoriaNovedad item: listCategorias) {
						categoriasSeleccionadas.add(item.getId());
					}
				} else {
					String[] arrayCategoria = stringCategoria.split(";");
					for (int i = 0; i < arrayCategoria.length; i++) {
						try {
							categoriasSeleccionadas.add(Integer.parseInt(arrayCategoria[i].trim()));
						} catch (Exception ce) {
							Log.e("CATEGORIA-NOVEDADES", ce.toString());
						}
					}
				}

				// The dialog's list is built in code with multiple choice, so
				// getCheckedItemPositions can be read when the user confirms.
				final ListView listViewCategorias = new ListView(this);
				ArrayAdapter<CategoriaNovedad> arrayAdapter = new ArrayAdapter<CategoriaNovedad>(this, R.layout.item_check, listCategorias);
				listViewCategorias.setAdapter(arrayAdapter);
				listViewCategorias.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
				listViewCategorias.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

					}
				});

				// Positions line up with adapter positions because the adapter wraps this same
				// listCategorias in the same order.
				int i = 0;
				for (CategoriaNovedad item: listCategorias) {
					if (categoriasSeleccionadas.contains(item.getId())) {
						listViewCategorias.setItemChecked(i, true);
					} else {
						listViewCategorias.setItemChecked(i, false);
					}
					i++;
				}

				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.categoria_notificaciones_titulo);
				builder.setView(listViewCategorias);
				builder.setPositiveButton(R.string.aceptar, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Every category becomes a request entry whose send flag is true if
						// checked and false if not, so the service receives the full list and not
						// only the checked ids.
						SparseBooleanArray checked = listViewCategorias.getCheckedItemPositions();
						List<CategoriaNovedadRequest.CategoriaNovedadSeleccionada> categoriasSeleccionadas = new ArrayList<>();
						// The saved string starts as "0", and the id of each checked category is
						// appended to it followed by ";0".
						String categoriasIdStr = "0";
						for (int i = 0; i < listViewCategorias.getCount(); i++) {
							CategoriaNovedadRequest.CategoriaNovedadSeleccionada item = (new CategoriaNovedadRequest()).new CategoriaNovedadSeleccionada();
							CategoriaNovedad object = (CategoriaNovedad) listViewCategorias.getItemAtPosition(i);

							item.setCategoriaNovedadId(object.getId());

							if (checked.get(i)) {
								item.setEnviarNotificacion(true);
								categoriasSeleccionadas.add(item);

								categoriasIdStr += String.valueOf(object.getId()) + ";0";

							} else {
								item.setEnviarNotificacion(false);
								categoriasSeleccionadas.add(item);
							}
						}

						SharedPreferencesManager.setCategoriaNovedadesNotificaciones(MainActivity.this, categoriasIdStr);

						// THREAD_POOL_EXECUTOR lets this task run in parallel instead of waiting
						// behind other AsyncTasks on the default serial executor.
						new PostCategoriaNovedadesNotificacionService(MainActivity.this, true, categoriasSeleccionadas, Constants.EMPRESA_ID).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

					}
				});

				builder.create().show();
			} break;

		}
	}


	// A count of 0 hides the badge; any other value, negative included, is shown as text. The
	// argument is returned unchanged.
	public int setNumNotificaciones(int nroNotificaciones) {
		if (nroNotificaciones == 0) {
			numNotifNavdrawBtn.setVisibility(View.GONE);
		} else {
			numNotifNavdrawBtn.setVisibility(View.VISIBLE);
			numNotifNavdrawBtn.setText(String.valueOf(nroNotificaciones));
		}
		return nroNotificaciones;
	}

	private void setTabButtonsVisible(boolean visible) {
		// The null check keeps this a no-op if the tab container was not found in the layout.
		if (tabButtonContainer != null) {
			if (visible) {
				tabButtonContainer.setVisibility(View.VISIBLE);
			} else {
				tabButtonContainer.setVisibility(View.GONE);
			}
		}
	}


	// Always adds four fixed rows, then profile or registration depending on whether the stored
	// client id is above 0, then configuration only when at least one news category exists. The
	// drawer therefore has 5 or 6 rows, and these positions must stay in step with the switch in
	// onItemClick.
	private void armaAdapter() {
		ArrayList<ItemNavdraw> lista = new ArrayList<ItemNavdraw>();
		lista.add(new ItemNavdraw(getResources().getString(R.string.inicio)));
		lista.add(new ItemNavdraw(getResources().getString(R.string.favoritos)));
		lista.add(new ItemNavdraw(getResources().getString(R.string.avisos)));
		lista.add(new ItemNavdraw(getResources().getString(R.string.consutas)));

		if (SharedPreferencesManager.getCliente(this).getId() > 0) {
			lista.add(new ItemNavdraw(getResources().getString(R.string.perfil)));
		} else {
			lista.add(new ItemNavdraw(getResources().getString(R.string.registro)));
		}

		final List<CategoriaNovedad> listCategorias = CategoriaNovedadDAO.getAll(getHelper());
		if (listCategorias.size() > 0) {
			lista.add(new ItemNavdraw(getResources().getString(R.string.configuracion)));
		}

		NavDrawAdapter miAdapter = new NavDrawAdapter(this, lista, 1);
		listview.setAdapter(miAdapter);
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void updateFragment(int opcion) {

		findViewById(R.id.main_button_action).setVisibility(View.GONE);
		findViewById(R.id.footer_container).setVisibility(View.GONE);

		appBar.setExpanded(true, true);

		FragmentManager fragmentManager = getSupportFragmentManager();

		switch (opcion) {
			case Secciones.OPCION_MENU_INICIO:
				opcionSeleccionada = opcion;
				setTabButtonsVisible(true);

				Fragment fragment = new MainFragment();
				fragmentManager.beginTransaction()
						.setCustomAnimations(R.anim.fadein, R.anim.fadeout)
						.replace(R.id.fragment_container, fragment)
						.commitAllowingStateLoss();

                // The button icon follows the stored main tab: a filter for Novedades and a search
                // icon for the catalog. MainFragmentSelect stores the tab before calling here, so
                // the icon reflects the new choice.
                FloatingActionButton buttonFiltrar = (FloatingActionButton) findViewById(R.id.main_button_action);

				if (SharedPreferencesManager.getMainFragment(this) == Secciones.NOVEDADES) {
					buttonFiltrar.setImageResource(R.drawable.icon_filter);
				} else {
					buttonFiltrar.setImageResource(R.drawable.icon_search);
				}

				// Bounces the action button in over 1700 ms.
				YoYo.with(Techniques.BounceInUp)
						.duration(TIME_ANIMATION_ACTION_START)
						.playOn(buttonFiltrar);

				break;

			case Secciones.OPCION_MENU_1:
				opcionSeleccionada = opcion;
				setTabButtonsVisible(false);
				fragment = new QuienesSomosFragment();
				fragmentManager.beginTransaction()
						.setCustomAnimations(R.anim.fadein, R.anim.fadeout)
						.replace(R.id.fragment_container, fragment)
						.commitAllowingStateLoss();
				break;

			case Secciones.OPCION_MENU_REGISTRO:
				opcionSeleccionada = opcion;
				setTabButtonsVisible(false);
				fragment = new RegistroClienteFragment();
				fragmentManager.beginTransaction()
						.setCustomAnimations(R.anim.fadein, R.anim.fadeout)
						.replace(R.id.fragment_container, fragment)
						.commitAllowingStateLoss();
				break;

			case Secciones.OPCION_MENU_FAVORITOS:
				opcionSeleccionada = opcion;
				setTabButtonsVisible(false);
				fragment = new FavoritosFragment();
				fragmentManager.beginTransaction()
						.setCustomAnimations(R.anim.fadein, R.anim.fadeout)
						.replace(R.id.fragment_container, fragment)
						.commitAllowingStateLoss();
				break;

			case Secciones.OPCION_MENU_CONTACTO:
				opcionSeleccionada = opcion;
				setTabButtonsVisible(false);
				fragment = new EnvioAvisoFragment();
				fragmentManager.beginTransaction()
						.setCustomAnimations(R.anim.fadein, R.anim.fadeout)
						.replace(R.id.fragment_container, fragment)
						.commitAllowingStateLoss();
				break;

			case Secciones.DETALLE_NOVEDAD:
				opcionSeleccionada = opcion;
				setTabButtonsVisible(true);
				fragment = new DetalleNovedadFragment();
				fragmentManager.beginTransaction()
						.setCustomAnimations(R.anim.fadein, R.anim.fadeout)
						.replace(R.id.fragment_container, fragment)
						.commitAllowingStateLoss();
				break;

			case Secciones.OPCION_MENU_AVISOS:
				opcionSeleccionada = opcion;
				setTabButtonsVisible(false);
				fragment = new AvisosFragment();
				fragmentManager.beginTransaction()
						.setCustomAnimations(R.anim.fadein, R.anim.fadeout)
						.replace(R.id.fragment_container, fragment)
						.commitAllowingStateLoss();
				break;

			case Secciones.SUBCATEGORIA:
				opcionSeleccionada = opcion;
				setTabButtonsVisible(true);
				fragment = new SubCategoriasFragment();
				fragmentManager.beginTransaction()
						.setCustomAnimations(R.anim.fadein, R.anim.fadeout)
						.replace(R.id.fragment_container, fragment)
						.commitAllowingStateLoss();
				break;

			case Secciones.PRODUCTO:
				opcionSeleccionada = opcion;
				setTabButtonsVisible(true);
				fragment = new ProductosFragment();
				fragmentManager.beginTransaction()
						.setCustomAnimations(R.anim.fadein, R.anim.fadeout)
						.replace(R.id.fragment_container, fragment)
						.commitAllowingStateLoss();
				break;

			case Secciones.DETALLE_PRODUCTO:
				opcionSeleccionada = opcion;
				setTabButtonsVisible(true);
				fragment = new DetalleProductoFragment();
				fragmentManager.beginTransaction()
						.setCustomAnimations(R.anim.fadein, R.anim.fadeout)
						.replace(R.id.fragment_container, fragment)
						.commitAllowingStateLoss();
				break;

			default:
				break;
		}
	}


	// Asks for confirmation before leaving. Only the positive button finishes the activity.
	private void salir() {

		DialogManager.showDialog(this, null, "", getResources().getString(R.string.desea_salir), getResources()
						.getString(R.string.si), getResources().getString(R.string.no),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
							case DialogInterface.BUTTON_POSITIVE:
								finish();
								break;
							default:
								break;
						}
					}
				});
	}

	@SuppressLint("InlinedApi")
	@Override
	public void onBackPressed() {

		final View view = findViewById(R.id.imagen_zoom);

		// findViewById returns null when no view in the current hierarchy has this id. If the
		// zoomed image is showing, Back zooms it out and hides it at the end of the animation, and
		// no navigation happens.
		if (view != null && findViewById(R.id.imagen_zoom).getVisibility() == View.VISIBLE) {
			YoYo.with(Techniques.ZoomOut).withListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animator) {}

				@Override
				public void onAnimationEnd(Animator animator) {
					view.setVisibility(View.GONE);
				}

				@Override
				public void onAnimationCancel(Animator animator) {}

				@Override
				public void onAnimationRepeat(Animator animator) {}
			}).playOn(view);

		} else {

			// Back navigation depends on the current section. From home it asks to exit. A product
			// list returns to subcategories if the stored navigation flag says there were any, and
			// to home otherwise. A detail view returns to favourites when the favourite flag is
			// set. Any unlisted section returns home and resets the drawer to row 0.
			switch (opcionSeleccionada) {
				case Secciones.OPCION_MENU_INICIO:
					salir();
					break;

				case Secciones.PRODUCTO:
					if (SharedPreferencesManager.getNavegacionTieneSubcategoria(this)) {
						updateFragment(Secciones.SUBCATEGORIA);
					} else {
						updateFragment(Secciones.OPCION_MENU_INICIO);

					}
					break;

				case Secciones.DETALLE_NOVEDAD:
					if (SharedPreferencesManager.isFavorito(this)) {
						updateFragment(Secciones.OPCION_MENU_FAVORITOS);
					} else {
						updateFragment(Secciones.OPCION_MENU_INICIO);
					}
					break;

				case Secciones.DETALLE_PRODUCTO:
					if (SharedPreferencesManager.isFavorito(this)) {
						updateFragment(Secciones.OPCION_MENU_FAVORITOS);
					} else {
						updateFragment(Secciones.PRODUCTO);
					}
					break;

				case Secciones.DETALLE_NOVEDAD_VIDEO:
					updateFragment(Secciones.DETALLE_NOVEDAD);
					break;

				default:
					updateFragment(Secciones.OPCION_MENU_INICIO);
					setItemMenuSeleccionado(0);
					break;
			}
		}
	}

	// Does nothing if value is already the stored main tab. Otherwise it recolours the tabs, sets
	// the action button, moves the home pager to page 0 or 1 when home is showing, stores the
	// choice, and loads home from any other section. With Novedades the button stays visible only
	// when at least one news category exists; with the catalog it is always shown.
	public void MainFragmentSelect(int value) {

		Fragment fragmentActual;
		MainFragment mainFragmentActual;

        FloatingActionButton buttonFiltrar = (FloatingActionButton) findViewById(R.id.main_button_action);


        if (SharedPreferencesManager.getMainFragment(this) != value) {

			switch (value) {
				case Secciones.NOVEDADES:
					List<CategoriaNovedad> categorias = CategoriaNovedadDAO.getAll(getHelper());

                    buttonFiltrar.setImageResource(R.drawable.icon_filter);

					if (categorias.size() > 0) {
						buttonFiltrar.setVisibility(View.VISIBLE);
					} else {
						buttonFiltrar.setVisibility(View.GONE);
					}

					tabBtnLabel1.setTextColor(ContextCompat.getColor(this, R.color.tab_btn_text_select));
					tabBtnLabel2.setTextColor(ContextCompat.getColor(this, R.color.tab_btn_text));
					tabBtnLabel1.setBackgroundColor(ContextCompat.getColor(this, R.color.tab_btn_bar_select));
					tabBtnLabel2.setBackgroundColor(ContextCompat.getColor(this, R.color.tab_btn_bar));
					tabLayoutNovedades.setBackgroundColor(ContextCompat.getColor(this, R.color.tab_btn_bar_select));
					tabLayoutCategorias.setBackgroundColor(ContextCompat.getColor(this, R.color.tab_btn_bar));

					if (opcionSeleccionada == Secciones.OPCION_MENU_INICIO) {
						// The cast relies on the container holding a MainFragment while
						// opcionSeleccionada equals OPCION_MENU_INICIO, because updateFragment
						// sets that value only together with replacing the container with a
						// MainFragment.
						fragmentActual = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
						mainFragmentActual = (MainFragment) fragmentActual;
						if (mainFragmentActual.getPager().getCurrentItem() != 0) {
							mainFragmentActual.getPager().setCurrentItem(0, true);
						}
					}

					// The choice is stored before updateFragment runs below, because the home
					// branch reads it to pick the button icon.
					SharedPreferencesManager.setMainFragment(this, Secciones.NOVEDADES);

					break;

				case Secciones.CATALOGO:

					buttonFiltrar.setImageResource(R.drawable.icon_search);
					buttonFiltrar.setVisibility(View.VISIBLE);

					tabBtnLabel1.setTextColor(ContextCompat.getColor(this, R.color.tab_btn_text));
					tabBtnLabel2.setTextColor(ContextCompat.getColor(this, R.color.tab_btn_text_select));
					tabBtnLabel1.setBackgroundColor(ContextCompat.getColor(this, R.color.tab_btn_bar));
					tabBtnLabel2.setBackgroundColor(ContextCompat.getColor(this, R.color.tab_btn_bar_select));
					tabLayoutNovedades.setBackgroundColor(ContextCompat.getColor(this, R.color.tab_btn_bar));
					tabLayoutCategorias.setBackgroundColor(ContextCompat.getColor(this, R.color.tab_btn_bar_select));

					if (opcionSeleccionada == Secciones.OPCION_MENU_INICIO) {
						fragmentActual = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
						mainFragmentActual = (MainFragment) fragmentActual;
						if (mainFragmentActual.getPager().getCurrentItem() != 1) {
							mainFragmentActual.getPager().setCurrentItem(1, true);
						}
					}

					SharedPreferencesManager.setMainFragment(this, Secciones.CATALOGO);

					break;
			}

			// Any other value reaches this check without changing the tabs, but still loads home
			// when another section is showing.
			if (opcionSeleccionada != Secciones.OPCION_MENU_INICIO) {
				updateFragment(Secciones.OPCION_MENU_INICIO);
			}
		}
	}



	// Hook for drawer selections that forwards the section unchanged to updateFragment.
	protected void itemSelected(int selectedItem) {
		updateFragment(selectedItem);
	}

	// Any service result, whatever its object, resets the drawer to row 0 and reloads the home
	// section.
	@Override
	public void serviceResponse(Object object) {
		setItemMenuSeleccionado(0);
		updateFragment(Secciones.OPCION_MENU_INICIO);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}


	// Reads the "TIPO" extra, which defaults to 0. Notices and alerts both refresh the badge from
	// the stored count of pending pushes. New-news messages show a custom toast, centred and long.
	// Other types are ignored.
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			int tipo = intent.getIntExtra("TIPO", 0);
			int cantidadNotifications = SharedPreferencesManager.getPushPendientes(MainActivity.this);

			switch (tipo) {
				case TipoNotificacion.TIPO_AVISO: setNumNotificaciones(cantidadNotifications);
					break;
				case TipoNotificacion.TIPO_ALERTA: setNumNotificaciones(cantidadNotifications);
					break;
				case TipoNotificacion.TIPO_NOVEDADES_NUEVAS:
					View toast = getLayoutInflater().inflate(R.layout.toast_novedades, null, false);
					Toast t = new Toast(MainActivity.this);
					t.setView(toast);
					t.setDuration(Toast.LENGTH_LONG);
					t.setGravity(Gravity.CENTER, 0, 0);
					t.show();
					break;
			}
		}
	};


	@Override
	protected void onStart() {
		// Registered here and unregistered in onStop, so broadcasts on "FirebaseMessaging" reach
		// the receiver only while the activity is started.
		LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("FirebaseMessaging"));
		super.onStart();
	}


	@Override
	protected void onStop() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
		super.onStop();
	}



}
