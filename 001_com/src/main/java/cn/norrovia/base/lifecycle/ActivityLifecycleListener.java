package cn.norrovia.base.lifecycle;

/** An ad object that gets the game activity's lifecycle: the same calls as a module's. */
public interface ActivityLifecycleListener extends ActivityLifecycle {
}
