/*
 * Describes filter rows. The outer list holds ItemsResponse rows, each with an alias, a label and
 * a list of OptionsResponse choices. All classes are plain holders whose getters and setters pass
 * values through unchanged, so lists and strings stay null until set.
 */
package com.zalranor.detective.model.source.response;

import java.util.List;

/**
 * The filter rows of the play-book list; each row sets one query parameter (alias).
 */
public class PlaybookFilterTabResponse {
    private List<ItemsResponse> items;

    public List<ItemsResponse> getItems() {
        return items;
    }

    public void setItems(List<ItemsResponse> items) {
        this.items = items;
    }

    /**
     * One filter row and its options.
     */
    public static class ItemsResponse {
        private String alias;
        private String label;
        /**
         * options is null until set and may be empty, and nothing here marks which option is
         * chosen.
         */
        private List<OptionsResponse> options;

        public String getAlias() {
            return alias;
        }

        public void setAlias(String alias) {
            this.alias = alias;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public List<OptionsResponse> getOptions() {
            return options;
        }

        public void setOptions(List<OptionsResponse> options) {
            this.options = options;
        }

        /**
         * One option; case_entry marks the option that opens the case list.
         */
        public static class OptionsResponse {
            private String name;
            /**
             * value is a String kept apart from name; the two are set separately and need not
             * match.
             */
            private String value;
            /**
             * An int that reads 0 when unset; nothing here limits it to particular values.
             */
            private int case_entry;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }

            public int getCase_entry() {
                return case_entry;
            }

            public void setCase_entry(int case_entry) {
                this.case_entry = case_entry;
            }
        }
    }
}
