package cn.drabevio.daxue.beans.notify;

/**
 * Event type under which screens subscribe to notification text on RxBus; the screens only use
 * the class as the subscription key.
 */
public class NotifyStringBean {
}
