package com.evdatix.filesearch.module.category.helper;

/**
 * Has no fields or methods and carries no state.
 */
public class EmptyPlaceholder {
}
