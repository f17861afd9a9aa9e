/*
 * Holds integer event codes and small mutable event classes, each carrying a code, tab position,
 * network state, edit flag or login code string. The codes are plain ints, so a MessageEvent can
 * carry any of them, and the tab codes are built as offsets from TAB.
 */
package com.mitano.forbes.event;

public class EventConstants {
    /**
     * 登陆注册成功
     */
    public static final int ACTIVITY_SIGNUP_SUCCESS = 40001;

    /**
     * 自行关闭当前activity
     */
    public static final int ACTIVITY_FINISH = 200000;
    /**刷新商品列表**/
    public static final int REFRESH_GOODS_LIST = 60001;

    //tab
    public static final int TAB = 30000;
    /**
     * Tab codes are offsets from TAB, so TAB_EAT is 30000 + 1 = 30001, TAB_DRINK is 30002 and
     * TAB_USE is 30003, which keeps them distinct from the other codes here such as 40001 and
     * 60001.
     */
    public static final int TAB_EAT = TAB + 1;
    public static final int TAB_DRINK = TAB + 2;
    public static final int TAB_USE = TAB + 3;

    /**
     * Wraps one event code; the only constructor sets it, so the -1 field default is replaced at
     * creation and changes afterwards only through the setter.
     */
    public static class MessageEvent {
        private int eventCode = -1;

        public MessageEvent(int eventCode) {
            this.eventCode = eventCode;
        }

        public int getEventCode() {
            return eventCode;
        }

        public void setEventCode(int eventCode) {
            this.eventCode = eventCode;
        }
    }



    /**
     * Carries an event code with a tab position and a child category id; the constructor sets all
     * three, replacing the -1 defaults, and each stays mutable through its setter.
     */
    public static class ChangeTabEvent {
        private int eventCode = -1;
        private int position = -1;
        private int catChildrenId = -1;

        public ChangeTabEvent(int eventCode, int position,int catChildrenId) {
            this.eventCode = eventCode;
            this.position = position;
            this.catChildrenId = catChildrenId;
        }

        public int getEventCode() {
            return eventCode;
        }

        public void setEventCode(int eventCode) {
            this.eventCode = eventCode;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public int getCatChildrenId() {
            return catChildrenId;
        }

        public void setCatChildrenId(int catChildrenId) {
            this.catChildrenId = catChildrenId;
        }
    }

    public static class NetEvevt {
        private int netWorkState;
        public NetEvevt(int state) {
            netWorkState = state;
        }

        public int getNetWorkState() {
            return netWorkState;
        }

        public void setNetWorkState(int netWorkState) {
            this.netWorkState = netWorkState;
        }
    }

    //评论点赞的事件
    public static class CommentLikeEvent {
        private boolean isEdit;

        public CommentLikeEvent(boolean isEdit) {
            this.isEdit = isEdit;
        }

        public boolean isEdit() {
            return isEdit;
        }

        public void setEdit(boolean edit) {
            isEdit = edit;
        }
    }


    public static class WeixinLoginEvent{

        private String code;

        public WeixinLoginEvent(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }
    }





}
