package app.signalling;

/**
 * 信令接口 表示某个信令阶段的信令回复
 */
public interface SignallingHost {

}
