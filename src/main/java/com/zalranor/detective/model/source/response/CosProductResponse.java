package com.zalranor.detective.model.source.response;

import java.util.List;

/**
 * The cosplay outfits on sale, in titled sections.
 */
public class CosProductResponse {
    private List<SectionsBean> sections;

    public List<SectionsBean> getSections() {
        return sections;
    }

    public void setSections(List<SectionsBean> sections) {
        this.sections = sections;
    }

    public static class SectionsBean {
        private String title;
        private List<ItemsBean> items;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public List<ItemsBean> getItems() {
            return items;
        }

        public void setItems(List<ItemsBean> items) {
            this.items = items;
        }

        public static class ItemsBean {
            private String id;
            private String name;
            private String description;
            private String image;
            private String thumbnail;
            private String previewImage;
            private int cate;
            private int cost;
            private int cost_forever;
            private Integer cost_day30;
            private int forever;
            private int buy_limit;
            private int vip_free;
            private int discount;
            private long expired_at;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getDescription() {
                return description;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public String getImage() {
                return image;
            }

            public void setImage(String image) {
                this.image = image;
            }

            public String getThumbnail() {
                return thumbnail;
            }

            public void setThumbnail(String thumbnail) {
                this.thumbnail = thumbnail;
            }

            public String getPreviewImage() {
                return previewImage;
            }

            public void setPreviewImage(String previewImage) {
                this.previewImage = previewImage;
            }

            public int getCate() {
                return cate;
            }

            public void setCate(int cate) {
                this.cate = cate;
            }

            public int getCost() {
                return cost;
            }

            public void setCost(int cost) {
                this.cost = cost;
            }

            public int getCost_forever() {
                return cost_forever;
            }

            public void setCost_forever(int cost_forever) {
                this.cost_forever = cost_forever;
            }

            public Integer getCost_day30() {
                return cost_day30;
            }

            public void setCost_day30(Integer cost_day30) {
                this.cost_day30 = cost_day30;
            }

            public int getForever() {
                return forever;
            }

            public void setForever(int forever) {
                this.forever = forever;
            }

            public int getBuy_limit() {
                return buy_limit;
            }

            public void setBuy_limit(int buy_limit) {
                this.buy_limit = buy_limit;
            }

            public int getVip_free() {
                return vip_free;
            }

            public void setVip_free(int vip_free) {
                this.vip_free = vip_free;
            }

            public int getDiscount() {
                return discount;
            }

            public void setDiscount(int discount) {
                this.discount = discount;
            }

            public long getExpired_at() {
                return expired_at;
            }

            public void setExpired_at(long expired_at) {
                this.expired_at = expired_at;
            }

            /**
             * Owned while time is left: expired_at is the remaining seconds, -1 for never expiring.
             */
            public boolean hasOwn() {
                return expired_at == -1 || expired_at > 0;
            }
        }
    }
}
