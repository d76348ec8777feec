package com.sydato.module_common;

import android.content.Intent;

/** What a screen is opened with, written into its intent. */
public interface Params {
    void setAsExtras(Intent intent);
}
