/*
 * Maps one socket message as parsed JSON: the outer object only wraps data, which holds the
 * numeric type, the text, an amount and a nested userinfo naming the sender. All fields are
 * read-only.
 */
package cn.drabevio.daxue.beans.live;

/**
 * A message from the live room's socket: type, text, money and the sender.
 */
public class ReceiveMessageEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * One of the Constants.LIVE_SOCKET_* values.
         */
        private int type;
        private String content;
        /**
         * Kept as a double, so an amount sent as a decimal such as 0.5 survives parsing; a message
         * with no money field leaves the default 0.0.
         */
        private double money;
        private UserinfoBean userinfo;

        public int getType() {
            return type;
        }

        public String getContent() {
            return content;
        }

        public double getMoney() {
            return money;
        }

        public UserinfoBean getUserinfo() {
            return userinfo;
        }

        public static class UserinfoBean {

            private String user_id;
            private String nickname;
            /**
             * "3" the anchor, "4" an assistant.
             */
            private String type;

            public String getType() {
                return type;
            }

            public String getUser_id() {
                return user_id;
            }

            public String getNickname() {
                return nickname;
            }
        }
    }
}
