/*
 * String keys for signalling JSON; the envelope keys match the literal names that BaseSignalling
 * reads and BaseSignallingSender writes.
 */
package app.signalling.engine;

public class SignallingKeys {
    //type 类型 platform
    //content 内容 take_look_uuid 唯一标识

    public static final String TYPE ="type";
    public static final String CONTENT ="content";
    public static final String PLATFORM ="platform";
    public static final String TAKE_LOOK_UUID ="take_look_uuid";


    public static final String RESULT ="result";

    public static final String ZQ_USER_ID = "zq_user_id";

}
