package wechat;

public class WeChatHelper {
    public static void requestBind() {
    }
}
