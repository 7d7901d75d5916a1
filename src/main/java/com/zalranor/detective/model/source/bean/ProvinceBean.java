/*
 * Models a province holding a list of nested CitiesBean, each with an int id and a name.
 */
package com.zalranor.detective.model.source.bean;

import java.util.List;

/**
 * A province and its cities.
 */
public class ProvinceBean {
    private String name;
    /**
     * The setter keeps the passed list itself, and the field is null until set, so an unset
     * province differs from one with an empty list.
     */
    private List<CitiesBean> cities;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<CitiesBean> getCities() {
        return cities;
    }

    public void setCities(List<CitiesBean> cities) {
        this.cities = cities;
    }

    /**
     * One city.
     */
    public static class CitiesBean {
        /**
         * Each city carries an int id, while the province itself has only a name.
         */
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
