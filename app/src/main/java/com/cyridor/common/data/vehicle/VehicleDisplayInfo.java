package com.cyridor.common.data.vehicle;

/**
 * How a vehicle is drawn on the map: for each view, its size and the ids of its image layers.
 */
public class VehicleDisplayInfo {
    public enum Size {
        small, standard, large
    }

    public static class Images {
        public String shadow;
        public String base;
        public String detail;
    }

    public static class View {
        public Size size = Size.standard;
        public Images images = new Images();
    }

    public static class Views {
        /**
         * The top view starts with standard size and null image ids.
         */
        public View top = new View();
    }

    public String id;
    public Views views = new Views();
}
