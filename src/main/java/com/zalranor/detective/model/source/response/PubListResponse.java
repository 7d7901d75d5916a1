/*
 * Holds the board's instruction text and a list of ItemsResponse messages. Each message implements
 * MultiItemEntity from BaseRecyclerViewAdapterHelper, and its getItemType() derives the view type
 * from extra_type instead of storing one. A message nests a UserResponse author and an
 * ExtraResponse, which can carry a HouseletResponse with two CoupleResponse people and a
 * RingResponse. Most fields are getter and setter pairs, but three have getters only:
 * UserResponse.id, ExtraResponse.uri and HouseletResponse.propose_id.
 */
package com.zalranor.detective.model.source.response;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * The public messages posted on the board, with the board's instruction.
 */
public class PubListResponse {
    private String instruction;
    private List<ItemsResponse> items;

    public String getInstruction() {
        return instruction;
    }

    public void setInstruction(String instruction) {
        this.instruction = instruction;
    }

    public List<ItemsResponse> getItems() {
        return items;
    }

    public void setItems(List<ItemsResponse> items) {
        this.items = items;
    }

    /**
     * One posted message, its author and what it was posted for (extra_type, extra).
     */
    public static class ItemsResponse implements MultiItemEntity {
        /**
         * id is an int here while UserResponse.id is a String, so message ids and author ids are
         * different types.
         */
        private int id;
        private String content;
        /**
         * created_at is kept as raw text. Nothing here parses it into a date, so sorting by it
         * compares strings.
         */
        private String created_at;
        /**
         * extra_type picks the row kind through getItemType(). It defaults to 0, which also gives
         * the plain row.
         */
        private int extra_type;
        /**
         * extra and user are null until set, so code that reads extra.getHouselet() or
         * user.getNickname() must check for null first.
         */
        private ExtraResponse extra;
        private UserResponse user;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getCreated_at() {
            return created_at;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }

        public int getExtra_type() {
            return extra_type;
        }

        public void setExtra_type(int extra_type) {
            this.extra_type = extra_type;
        }

        public ExtraResponse getExtra() {
            return extra;
        }

        public void setExtra(ExtraResponse extra) {
            this.extra = extra;
        }

        public UserResponse getUser() {
            return user;
        }

        public void setUser(UserResponse user) {
            this.user = user;
        }

        /**
         * Wedding messages (extra_type 5) take the wedding row, every other message the plain row.
         */
        @Override
        public int getItemType() {
            // Only 0 and 5 can come out. extra_type 5 returns 5, and any other value, such as 3 or
            // a negative number, returns 0, so adding a new row kind means adding a branch here.
            return extra_type == 5 ? 5 : 0;
        }

        /**
         * The author of a message.
         */
        public static class UserResponse {
            private String nickname;
            private String avatar;
            /**
             * avatar_mask is a separate String from avatar. gender below is an int that reads 0
             * when unset.
             */
            private String avatar_mask;
            private int gender;
            /**
             * id has a getter but no setter, and nothing in the class assigns it, so it reads null
             * until the field is written some other way.
             */
            private String id;

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public String getAvatar_mask() {
                return avatar_mask;
            }

            public void setAvatar_mask(String avatar_mask) {
                this.avatar_mask = avatar_mask;
            }

            public int getGender() {
                return gender;
            }

            public void setGender(int gender) {
                this.gender = gender;
            }

            public String getId() {
                return id;
            }
        }

        /**
         * What a message was posted for: a play book, a club, a wedding ...
         */
        public static class ExtraResponse {
            private String name;
            private String title;
            private String image;
            /**
             * houselet is null until set, so code must check it before reading the couple or the
             * ring.
             */
            private HouseletResponse houselet;
            /**
             * uri, like propose_id and UserResponse.id, has only a getter, so it cannot be
             * assigned through this class's methods.
             */
            private String uri;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getImage() {
                return image;
            }

            public void setImage(String image) {
                this.image = image;
            }

            public HouseletResponse getHouselet() {
                return houselet;
            }

            public void setHouselet(HouseletResponse houselet) {
                this.houselet = houselet;
            }

            public String getUri() {
                return uri;
            }
        }

        /**
         * The couple of a wedding message and their ring.
         */
        public static class HouseletResponse {
            /**
             * bridegroom and bride share the CoupleResponse type and are set separately, so either
             * may be null.
             */
            private CoupleResponse bridegroom;
            private CoupleResponse bride;
            private RingResponse ring;
            /**
             * propose_id has no setter, so it stays null unless the field is written without a
             * method.
             */
            private String propose_id;

            public CoupleResponse getBridegroom() {
                return bridegroom;
            }

            public void setBridegroom(CoupleResponse bridegroom) {
                this.bridegroom = bridegroom;
            }

            public CoupleResponse getBride() {
                return bride;
            }

            public void setBride(CoupleResponse bride) {
                this.bride = bride;
            }

            public RingResponse getRing() {
                return ring;
            }

            public void setRing(RingResponse ring) {
                this.ring = ring;
            }

            public String getPropose_id() {
                return propose_id;
            }
        }

        /**
         * One of the couple.
         */
        public static class CoupleResponse {
            private String nickname;
            private String avatar;

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }
        }

        /**
         * The ring's animations.
         */
        public static class RingResponse {
            /**
             * svga and gif are kept side by side as separate strings. Both are null until set, and
             * nothing here chooses between them.
             */
            private String svga;
            private String gif;

            public String getSvga() {
                return svga;
            }

            public void setSvga(String svga) {
                this.svga = svga;
            }

            public String getGif() {
                return gif;
            }

            public void setGif(String gif) {
                this.gif = gif;
            }
        }
    }
}
