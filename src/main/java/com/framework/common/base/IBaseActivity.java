package com.framework.common.base;

/**
 * A plain activity host of the framework; BaseDialog asks it whether it is finishing.
 */
public interface IBaseActivity {
    boolean isFinishing();
}
