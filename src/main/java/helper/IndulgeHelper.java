package helper;

public class IndulgeHelper {
    public static void updateAuthInfo(int isAdult, int sex, int age, String birthDate, int leftPlayTime, String msg) {
    }
}
