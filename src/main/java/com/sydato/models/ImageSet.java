package com.sydato.models;

import java.util.ArrayList;

/** One image in several sizes. */
public class ImageSet extends ArrayList<Image> {
}
