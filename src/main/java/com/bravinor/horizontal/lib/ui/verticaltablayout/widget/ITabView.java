package com.bravinor.horizontal.lib.ui.verticaltablayout.widget;

/**
 * A tab of the vertical tab strip and the parts it is built from: icon (selected and normal
 * drawables), title text and number badge, each made with its Builder.
 */
public interface ITabView {

    ITabView setIcon(TabIcon icon);

    ITabView setTitle(TabTitle title);

    ITabView setBadge(TabBadge badge);

    TabIcon getIcon();

    /** Icon drawables (resource ids, 0 = none) and the margin around the icon in pixels. */
    class TabIcon {
        private final int selectedIcon;
        private final int normalIcon;
        private final int margin;

        private TabIcon(Builder builder) {
            selectedIcon = builder.selectedIcon;
            normalIcon = builder.normalIcon;
            margin = builder.margin;
        }

        public int getSelectedIcon() {
            return selectedIcon;
        }

        public int getNormalIcon() {
            return normalIcon;
        }

        public int getMargin() {
            return margin;
        }

        public static class Builder {
            private int selectedIcon;
            private int normalIcon;
            private int margin;

            public Builder setIcon(int selectedIcon, int normalIcon) {
                this.selectedIcon = selectedIcon;
                this.normalIcon = normalIcon;
                return this;
            }

            public Builder setIconMargin(int margin) {
                this.margin = margin;
                return this;
            }

            public TabIcon build() {
                return new TabIcon(this);
            }
        }
    }

    /** Title text shown under the icon. */
    class TabTitle {
        private final String content;

        private TabTitle(Builder builder) {
            content = builder.content;
        }

        public String getContent() {
            return content;
        }

        public static class Builder {
            private String content;

            public Builder setContent(String content) {
                this.content = content;
                return this;
            }

            public TabTitle build() {
                return new TabTitle(this);
            }
        }
    }

    /** Number shown in the tab's corner; 0 or less shows no badge. */
    class TabBadge {
        private final int badgeNumber;

        private TabBadge(Builder builder) {
            badgeNumber = builder.badgeNumber;
        }

        public int getBadgeNumber() {
            return badgeNumber;
        }

        public static class Builder {
            private int badgeNumber;

            public Builder setBadgeNumber(int badgeNumber) {
                this.badgeNumber = badgeNumber;
                return this;
            }

            public TabBadge build() {
                return new TabBadge(this);
            }
        }
    }
}
