package cz.zenrero.pyconcz;

//DO NOT DELETE
public final class Manifest {
    /**
     * The value is the app package followed by ".permission.C2D_MESSAGE".
     */
    public static final class permission {
        /**
         * Permission required to use C2DM.
         */
        public static final String C2D_MESSAGE = "cz.zenrero.pyconcz.permission.C2D_MESSAGE";
    }
}
