package com.cyridor.common.data.brand.asset;

/**
 * An image a brand supplies for one of PassengerApp's assets.
 */
public class ImageAsset {
}
