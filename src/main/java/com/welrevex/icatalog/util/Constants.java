/*
 * Shared integer and string codes: sections and menu options, value kinds, entity kinds, file-name
 * parts, display modes, notification types and page sizes. The nested classes only group names and
 * the values are plain ints, so different groups reuse numbers. For example,
 * TipoNotificacion.TIPO_AVISO and Entidad.ENTIDAD_NOVEDAD are both 1, and
 * CATEGORIA_TIPO_VISUALIZACION_GRILLA equals TIPO_VISUALIZACION_FICHA.
 */
package com.welrevex.icatalog.util;

public class Constants {

    public static final int RESULT_OK = 0;

    public static final int TIPO_DISPOSITIVO = 1;

    /**
     * Three separate ranges that do not overlap inside this class: sections 101 to 111, named menu
     * options 1 to 6, and numbered menu options 11 to 19.
     */
    public static class Secciones {
        public static final int NOVEDADES = 101;
        public static final int CATALOGO = 102;
        public static final int CATEGORIA = 103;
        public static final int SUBCATEGORIA = 104;
        public static final int PRODUCTO = 105;
        public static final int DETALLE_NOVEDAD = 106;
        public static final int DETALLE_PRODUCTO = 107;
        public static final int DETALLE_NOVEDAD_VIDEO = 108;
        public static final int FAVORITOS = 109;
        public static final int CONTACTO = 110;
        public static final int REGISTRO = 111;

        public static final int OPCION_MENU_INICIO = 1;
        public static final int OPCION_MENU_AVISOS = 2;
        public static final int OPCION_MENU_PERFIL = 3;
        public static final int OPCION_MENU_CONTACTO = 4;
        public static final int OPCION_MENU_FAVORITOS = 5;
        public static final int OPCION_MENU_REGISTRO = 6;

        public static final int OPCION_MENU_1 = 11;
        public static final int OPCION_MENU_2 = 12;
        public static final int OPCION_MENU_3 = 13;
        public static final int OPCION_MENU_4 = 14;
        public static final int OPCION_MENU_5 = 15;
        public static final int OPCION_MENU_6 = 16;
        public static final int OPCION_MENU_7 = 17;
        public static final int OPCION_MENU_8 = 18;
        public static final int OPCION_MENU_9 = 19;
    }

    public static class TipoValor {
        public static final int TEXTO = 0;
        public static final int FECHA = 1;
    }

    public static class Entidad {
        public static final int ENTIDAD_NOVEDAD = 1;
        public static final int ENTIDAD_PRODUCTO = 2;
    }

    /**
     * The prefixes end in an underscore, so "NOVEDAD_" + 42 gives "NOVEDAD_42". FILE_FOTOGRAFIA
     * has a slash at both ends and can be placed between two path parts with no extra separators.
     */
    public static final String FILE_NOVEDAD = "NOVEDAD_";
    public static final String FILE_PRODUCTO = "PRODUCTO_";
    public static final String FILE_FOTOGRAFIA = "/FOTOGRAFIA/";

    public static final int TIPO_VISUALIZACION_FICHA = 0;
    public static final int TIPO_VISUALIZACION_GALERIA = 1;
    public static final int TIPO_VISUALIZACION_DESCRIPTIVA = 2;

    public static final int CATEGORIA_TIPO_VISUALIZACION_GRILLA = 0;
    public static final int CATEGORIA_TIPO_VISUALIZACION_LISTA = 1;

    /**
     * Two bands of codes, 1 to 2 and 101 to 104; values such as 3 have no name here.
     */
    public static class TipoNotificacion {
        public static final int TIPO_AVISO = 1;
        public static final int TIPO_ALERTA = 2;
        public static final int TIPO_NOVEDADES_NUEVAS = 101;
        public static final int TIPO_PRODUCTOS_NUEVOS = 102;
        public static final int TIPO_NOVEDADES_ELIMINAR = 103;
        public static final int TIPO_PRODUCTOS_ELIMINAR = 104;
    }

    /**
     * Records per page. With 10 per page, records 11 to 20 fall on the second page; with 5, they
     * are records 6 to 10.
     */
    public static final int NOVEDADES_CANT_REG_PAG = 10;
    public static final int AVISOS_CANT_REG_PAG = 5;

}
