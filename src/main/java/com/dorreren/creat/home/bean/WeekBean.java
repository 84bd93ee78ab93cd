package com.dorreren.creat.home.bean;

/**
 * Reply of week_data, parsed by Gson.
 */
public class WeekBean {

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
     * One value per weekday: 0 means work mode and 1 means rest mode. An absent day reads as 0.
     */
    public static class DataBean {

        private int mon;
        private int tue;
        private int wed;
        private int thu;
        private int fri;
        private int sat;
        private int sun;

        public int getMon() {
            return mon;
        }

        public int getTue() {
            return tue;
        }

        public int getWed() {
            return wed;
        }

        public int getThu() {
            return thu;
        }

        public int getFri() {
            return fri;
        }

        public int getSat() {
            return sat;
        }

        public int getSun() {
            return sun;
        }
    }
}
