package com.zalranor.detective.model.source.bean;

/**
 * A province and its cities.
 */
public class ProvinceBean {

    /**
     * One city.
     */
    public static class CitiesBean {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
