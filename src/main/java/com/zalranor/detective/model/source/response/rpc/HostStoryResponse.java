/*
 * Models the host's story chapters as a list of groups, each holding an id, a name and its own
 * list of chapters. A StoryItem is built from its content, id and title. hasDispatched starts
 * false and changes only through its setter.
 */
package com.zalranor.detective.model.source.response.rpc;

import java.util.List;

/**
 * The story chapters the host of a larp room may hand out, by group.
 */
public class HostStoryResponse {
    /**
     * Null until set; each group's storyItemList is likewise null until set.
     */
    private List<StoryGroup> storyGroupList;

    public List<StoryGroup> getStoryGroupList() {
        return storyGroupList;
    }

    public void setStoryGroupList(List<StoryGroup> storyGroupList) {
        this.storyGroupList = storyGroupList;
    }

    /**
     * One group of chapters.
     */
    public static class StoryGroup {
        private String groupId;
        private String groupName;
        private List<StoryItem> storyItemList;

        public String getGroupId() {
            return groupId;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public String getGroupName() {
            return groupName;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public List<StoryItem> getStoryItemList() {
            return storyItemList;
        }

        public void setStoryItemList(List<StoryItem> storyItemList) {
            this.storyItemList = storyItemList;
        }
    }

    /**
     * One chapter: its text, id and title, and whether it was handed out.
     */
    public static class StoryItem {
        private String content;
        private String storyId;
        private String title;
        /**
         * Not a constructor argument, so every newly built StoryItem starts with false.
         */
        private boolean hasDispatched;

        /**
         * Declaring this constructor removes Java's implicit no-argument one, so ordinary code can
         * make a StoryItem only by passing all three strings.
         */
        public StoryItem(String content, String storyId, String title) {
            this.content = content;
            this.storyId = storyId;
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getStoryId() {
            return storyId;
        }

        public void setStoryId(String storyId) {
            this.storyId = storyId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public boolean isHasDispatched() {
            return hasDispatched;
        }

        /**
         * Nothing else in this class changes hasDispatched.
         */
        public void setHasDispatched(boolean hasDispatched) {
            this.hasDispatched = hasDispatched;
        }
    }
}
