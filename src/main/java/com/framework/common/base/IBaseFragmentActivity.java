package com.framework.common.base;

/**
 * A fragment-activity host of the framework; BaseDialog asks it whether it is finishing.
 */
public interface IBaseFragmentActivity {
    boolean isFinishing();
}
