package com.torvozo.mobilesearch;

public final class R {
}
