package com.dorreren.creat.home.bean;

/**
 * Reply of temp_spline, parsed by Gson.
 */
public class TempLineBean {

    private int code;
    private String message;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * xPonits (spelled as the server sends it) holds the x-axis labels; y1Values the set
     * temperature and y2Values the measured one, one value per label. The getter of xPonits is
     * getxPonits.
     */
    public static class DataBean {

        private String[] xPonits;
        private Double[] y1Values;
        private Double[] y2Values;

        public String[] getxPonits() {
            return xPonits;
        }

        public Double[] getY1Values() {
            return y1Values;
        }

        public Double[] getY2Values() {
            return y2Values;
        }
    }
}
