package app.roll;

public class RollMsgManager {
    private static final RollMsgManager INSTANCE = new RollMsgManager();

    public static RollMsgManager getInstance() {
        return INSTANCE;
    }

    public void show(boolean self) {
    }

    public void clear() {
    }
}
