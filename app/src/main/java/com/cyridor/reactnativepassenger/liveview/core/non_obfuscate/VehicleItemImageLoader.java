/*
 * Supplies composed vehicle icons for map markers, keyed by each vehicle's display id. getBitmap
 * finds the vehicle in the marker cache and keeps one status record per display id. It starts a
 * load only for a PENDING record and returns whatever bitmap is stored so far, which is null until
 * READY. A load fetches display info from the brand API through Retrofit. It then downloads the
 * shadow, base and detail images through Universal Image Loader off the main thread and stacks
 * them into one scaled bitmap. Callers must keep calling getBitmap until it returns non-null, and
 * FAILED records are not loaded again.
 */
package com.cyridor.reactnativepassenger.liveview.core.non_obfuscate;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.cyridor.common.data.vehicle.VehicleDisplayInfo;
import com.cyridor.reactnativepassenger.liveview.core.LiveVehicleMarker;
import com.cyridor.reactnativepassenger.liveview.core.VehicleMarkerCache;
import com.cyridor.reactnativepassenger.liveview.core.JacksonConverterFactory;
import com.cyridor.reactnativepassenger.maps.marker.BitmapProvider;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleObserver;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import io.reactivex.annotations.NonNull;

import retrofit2.http.GET;
import retrofit2.http.Path;

public class VehicleItemImageLoader implements BitmapProvider {

    /**
     * Ends in a slash, which Retrofit needs in a base URL so that relative paths such as
     * "vehicle/display-info/{display_id}" are appended after it.
     */
    private static final String PATH_BRAND_API = "/brand-api/v1/";
    private final String host;
    private DisplayImageOptions sDisplayImageOptions = null;
    /**
     * One record per display id, shared by every vehicle with that id; entries are only added,
     * never removed, so a display's icon is built once and reused.
     */
    private Map<String, VehicleDisplayData> displayDataMap = new HashMap<>();
    /**
     * Multiplier per size class: small 0.8, standard 1.0, large 1.2.
     */
    private Map<VehicleDisplayInfo.Size, Float> sizeFloatMap = new EnumMap<>(VehicleDisplayInfo.Size.class);

    private VehicleMarkerCache vehicleItemMap;
    private Context context;

    /**
     * Density of the screen class the source images are sized for; the scale uses the device
     * density divided by this value.
     */
    private final float XXXHDPI_DENSITY = 4.0f;

    BrandService brandService;

    public VehicleItemImageLoader (Context context, VehicleMarkerCache vehicleMapDataAccessor, String brandApiUrl) {
        sizeFloatMap.put(VehicleDisplayInfo.Size.small, 0.8f);
        sizeFloatMap.put(VehicleDisplayInfo.Size.standard, 1.0f);
        sizeFloatMap.put(VehicleDisplayInfo.Size.large, 1.2f);

        this.context = context;

        this.vehicleItemMap = vehicleMapDataAccessor;

        host = brandApiUrl;

        brandService = new Retrofit.Builder()
                .baseUrl(getBrandApiUrl())
                .addConverterFactory(JacksonConverterFactory.create())
                .build()
                .create(BrandService.class);
    }

    private void beginLoadingImage(final VehicleDisplayData displayData) {

        // Set before the request so that repeated getBitmap calls during the fetch don't start a
        // second one.
        displayData.status = VehicleDisplayDataStatus.LOADING;

        brandService.getDisplayInfo(displayData.displayId).enqueue(new Callback<VehicleDisplayInfoContainer>() {
            @Override
            public void onResponse(Call<VehicleDisplayInfoContainer> call, Response<VehicleDisplayInfoContainer> response) {

                // A response with no body, such as a non-success status, takes the else branch and
                // marks the display FAILED for good.
                if (response.body() != null) {
                    displayData.displayInfo = response.body().display_info;

                    // Downloading and composing run on a computation thread, and results arrive on
                    // the main thread, where status and bitmap are written.
                    generateBitmap(displayData).subscribeOn(Schedulers.computation())
                            .observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<Bitmap>() {

                        Disposable disposable;

                        @Override
                        public void onError(@NonNull Throwable e) {
                            // Back to PENDING, so the next getBitmap loads it again.
                            displayData.status = VehicleDisplayDataStatus.PENDING;
                            disposable.dispose();
                        }

                        @Override
                        public void onSuccess(@NonNull Bitmap bitmap) {
                            // Stored before READY is set, so any getBitmap that sees READY also
                            // finds the bitmap.
                            displayData.fullBitmap = bitmap;
                            displayData.status = VehicleDisplayDataStatus.READY;
                            disposable.dispose();
                        }

                        @Override
                        public void onSubscribe(@NonNull Disposable d) {
                            disposable = d;
                        }
                    });
                } else {
                    displayData.status = VehicleDisplayDataStatus.FAILED;
                }
            }

            @Override
            public void onFailure(Call<VehicleDisplayInfoContainer> call, Throwable t) {
                // A network failure is tried again by the next getBitmap.
                displayData.status = VehicleDisplayDataStatus.PENDING;
            }
        });
    }

    private Single<Bitmap> generateBitmap(final VehicleDisplayData displayData) {
        return Single.create(new SingleOnSubscribe<Bitmap>() {
            // State shared by the three listeners: a count of finished callbacks and each loaded
            // image.
            private SingleEmitter<Bitmap> emitter;

            private int loadedResources = 0;
            private Bitmap shadow = null;
            private Bitmap base = null;
            private Bitmap detail = null;

            public void checkCompletion() {
                // Every listener outcome counts once, whether success, failure or cancel, so the
                // third callback always emits a result. Example: base fails while shadow and
                // detail load, so the count reaches 3 with base null and onError fires.
                if (++loadedResources == 3) {
                    if (shadow == null || base == null || detail == null) {
                        emitter.onError(new Exception("Missing resources to build vehicle bitmap."));
                    } else {
                        // The top view's size class picks the scale multiplier.
                        emitter.onSuccess(buildVehicleBitmap(displayData.displayInfo.views.top.size, shadow, base, detail));
                    }
                }
            }

            @Override
            public void subscribe(@NonNull final SingleEmitter<Bitmap> e) throws Exception {
                emitter = e;

                VehicleDisplayInfo displayInfo = displayData.displayInfo;

                String identifyId = displayInfo.id;

                // All three image URLs are built from the display info's own id and the top view's
                // image ids.
                String shadowUrl = getUrlForImageId(identifyId, displayInfo.views.top.images.shadow);
                String baseUrl = getUrlForImageId(identifyId, displayInfo.views.top.images.base);
                String detailUrl = getUrlForImageId(identifyId, displayInfo.views.top.images.detail);

                // loadImage returns before the image arrives, so subscribe ends at once and the
                // Single completes from the listener callbacks.
                ImageLoader.getInstance().loadImage(shadowUrl, getDisplayImageOptions(), new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        checkCompletion();
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        shadow = loadedImage;
                        checkCompletion();
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        checkCompletion();
                    }
                });

                ImageLoader.getInstance().loadImage(baseUrl, getDisplayImageOptions(), new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        checkCompletion();
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        base = loadedImage;
                        checkCompletion();
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        checkCompletion();
                    }
                });

                ImageLoader.getInstance().loadImage(detailUrl, getDisplayImageOptions(), new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        checkCompletion();
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        detail = loadedImage;
                        checkCompletion();
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        checkCompletion();
                    }
                });
            }
        });
    }

    public enum VehicleDisplayDataStatus {
        PENDING, LOADING, READY, FAILED
    }

    class VehicleDisplayData {
        public VehicleDisplayDataStatus status = VehicleDisplayDataStatus.PENDING;

        public Bitmap fullBitmap;

        public String displayId;

        public VehicleDisplayInfo displayInfo;

        public VehicleDisplayData (String id) {
            displayId = id;
        }
    }

    private Bitmap buildVehicleBitmap(VehicleDisplayInfo.Size size, Bitmap shadowBitmap, Bitmap baseBitmap, Bitmap detailBitmap) {

        float displayScale = sizeFloatMap.get(size);

        // A zero multiplier falls back to 1.
        float scaleForBitmap = (displayScale != 0.0F ? displayScale : 1.0F);

        scaleForBitmap *= 0.65f;

        // Example: standard size on a density 2.0 screen gives 1.0 × 0.65 × 2.0 / 4.0 = 0.325, so
        // a 400×300 base becomes a 130×97 bitmap (97.5 truncated).
        scaleForBitmap *= this.context.getResources().getDisplayMetrics().density / XXXHDPI_DENSITY;

        // Output size comes from the base layer alone; shadow and detail use the same matrix, so
        // they line up only if they have the base's size.
        int finalWidth = (int) (scaleForBitmap * baseBitmap.getWidth());
        int finalHeight = (int) (scaleForBitmap * baseBitmap.getHeight());

        Bitmap bitmap = Bitmap.createBitmap(finalWidth, finalHeight, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);

        Matrix matrix = new Matrix();

        Paint paint = new Paint();

        paint.setAntiAlias(true);

        matrix.reset();

        // Moves the base's center to the origin, scales around it, then moves it to the output's
        // center. For 400×300 at 0.325 the top-left goes to (-200,-150), then (-65,-48.75), then
        // (0,-0.75) after adding (65,48).
        matrix.postTranslate(-baseBitmap.getWidth()/2, -baseBitmap.getHeight()/2);
        matrix.postScale(scaleForBitmap, scaleForBitmap);
        matrix.postTranslate(finalWidth/2, finalHeight/2);

        // Clears to fully transparent so that only the drawn layers show.
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);

        // 51 of 255 draws the shadow at about 20% opacity, beneath the layers drawn after it.
        paint.setAlpha(51);

        canvas.drawBitmap(shadowBitmap, matrix, paint);

        paint.setAlpha(255);

        // Base is drawn before detail, so detail lies on top.
        canvas.drawBitmap(baseBitmap, matrix, paint);
        canvas.drawBitmap(detailBitmap, matrix, paint);

        return bitmap;
    }

    /**
     * Get-or-create; a new record starts as PENDING.
     */
    private VehicleDisplayData getVehicleDisplayData(String displayId) {
        VehicleDisplayData data = displayDataMap.get(displayId);

        if (data == null) {
            data = new VehicleDisplayData(displayId);
            displayDataMap.put(displayId, data);
        }

        return data;
    }

    @Override
    public Bitmap getBitmap(String vehicleId) {

        LiveVehicleMarker itemData = vehicleItemMap.getMarker(vehicleId);

        // No cache entry or no display id means no icon yet; the marker asks again on its next
        // update.
        if (itemData == null || itemData.getDisplayId() == null) {
            return null;
        }

        VehicleDisplayData vehicleDisplayData = getVehicleDisplayData(itemData.getDisplayId());

        // Only PENDING starts a load; a display id the server has no info for stays FAILED.
        if (vehicleDisplayData.status == VehicleDisplayDataStatus.PENDING) {
            beginLoadingImage(vehicleDisplayData);
        }

        // Stays null until this record reaches READY.
        return vehicleDisplayData.fullBitmap;
    }

    public DisplayImageOptions getDisplayImageOptions() {

        // Built once and reused for all three downloads, with images cached in memory and on disk.
        if (sDisplayImageOptions == null) {
            sDisplayImageOptions = new DisplayImageOptions.Builder()
                    .delayBeforeLoading(0)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .build();
        }

        return sDisplayImageOptions;
    }

    public String getBrandApiUrl() {
        return host+PATH_BRAND_API;
    }

    public String getUrlForImageId(String displayId, String imageId)
    {
        // Example: host H, display id "d" and image id "i" give H +
        // "/brand-api/v1/vehicle/display-info/d/resource/i".
        return String.format(getBrandApiUrl() + "vehicle/display-info/"+ displayId + "/resource/" + imageId);
    }

    public static class VehicleDisplayInfoContainer {
        /**
         * Field name matches the JSON key "display_info" that the Jackson converter fills.
         */
        public VehicleDisplayInfo display_info;
    }

    public interface BrandService {
        /**
         * Resolved against the base URL, with the display id filling {display_id}.
         */
        @GET("vehicle/display-info/{display_id}")
        Call<VehicleDisplayInfoContainer> getDisplayInfo(@Path("display_id") String display_id);
    }
}
