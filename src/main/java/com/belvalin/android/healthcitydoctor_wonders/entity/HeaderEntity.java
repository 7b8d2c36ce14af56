/*
 * Plain data tree for a page's title bar, filled from JSON whose keys match the field names. Only
 * type has a setter, so the other fields are set by whatever deserializes the JSON. Left and right
 * buttons share ItemBean's fields, and LeftBean adds backUrl. The title view may carry a nested
 * SearchMethodsBean whose two fields hold callback names. Any section missing from the JSON stays
 * null, so readers must null-check left, right, titleView and searchMethods.
 */
package com.belvalin.android.healthcitydoctor_wonders.entity;

/**
 * 页面设置的标题栏 (setHeader)，字段名就是 JSON 的键
 */
public class HeaderEntity {
    /**
     * Kind of header as sent by the page; kept as a raw string.
     */
    private String type;
    /**
     * Null when the JSON has no "left" key.
     */
    private LeftBean left;
    private RightBean right;
    /**
     * Middle section of the bar; null when absent.
     */
    private TitleViewBean titleView;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public LeftBean getLeft() {
        return left;
    }

    public RightBean getRight() {
        return right;
    }

    public TitleViewBean getTitleView() {
        return titleView;
    }

    /**
     * 标题栏左右两边的按钮
     */
    public static class ItemBean {
        private String type;
        private String title;
        private String imgName;
        private String imgUrl;
        /**
         * A primitive, so it is false whenever the JSON leaves it out.
         */
        private boolean mark;
        /**
         * Name of the page function to call when this button is pressed, passed as a string.
         */
        private String callBackMethod;

        public String getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getImgName() {
            return imgName;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public boolean isMark() {
            return mark;
        }

        public String getCallBackMethod() {
            return callBackMethod;
        }
    }

    /**
     * The left button, which alone can carry a backUrl.
     */
    public static class LeftBean extends ItemBean {
        private String backUrl;

        public String getBackUrl() {
            return backUrl;
        }
    }

    /**
     * Adds nothing to ItemBean, but gives the right button its own type for the JSON mapping.
     */
    public static class RightBean extends ItemBean {
    }

    public static class TitleViewBean {
        private String type;
        private String title;
        private String placeholder;
        private String callBackMethod;
        private SearchMethodsBean searchMethods;

        public String getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getPlaceholder() {
            return placeholder;
        }

        public String getCallBackMethod() {
            return callBackMethod;
        }

        public SearchMethodsBean getSearchMethods() {
            return searchMethods;
        }

        /**
         * The field names are lowercase because they must match the JSON keys exactly.
         */
        public static class SearchMethodsBean {
            private String editingdidbegin;
            private String editingdidend;

            public String getEditingdidbegin() {
                return editingdidbegin;
            }

            public String getEditingdidend() {
                return editingdidend;
            }
        }
    }
}
