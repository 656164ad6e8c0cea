/*
 * Maps each selectable filter style to a GPUImage filter chain built from bundled tone-curve files
 * and overlay bitmaps, and converts between list positions and enum ordinals. getGPUImageFilter
 * first looks the style's name up in a shared static table and otherwise calls
 * createGPUImageFilter, whose switch picks one builder per style. Each builder makes a new
 * GPUImageFilterGroup and appends steps in render order: tone curves read from raw resources,
 * grayscale, saturation or brightness adjustments, and two-input blend filters whose second input
 * is a decoded drawable. The seven film styles take a base builder's group and append a
 * normal-blend overlay as the final step. Both index helpers depend on the FILTER declaration
 * order, with the film styles at ordinals 1 through 7.
 */
package velvenor.freedom.imagefilter;

import android.graphics.BitmapFactory;

import com.seltanex.street.Global;
import com.seltanex.street.R;
import com.seltanex.street.helper.ResourceUtils;

import java.util.Hashtable;

import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDarkenBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageMultiplyBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageNormalBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageScreenBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSoftLightBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;

/**
 * Holds only static members, so every caller shares the index math and the name-keyed filter
 * table.
 */
public class ImageFilterModel {
    /**
     * Must equal the number of FILTER constants between NORMAL and MOON, which is 7 now; both
     * index helpers shift by this amount to skip that block.
     */
    public static final int FILM_FILTER_COUNT = 7;

    /**
     * Converts a position in a list into a FILTER ordinal; with the flag true the two are the
     * same, and with it false positions above 0 jump past the film block.
     */
    public static int filterIndex(int index, boolean isIncludeHiddenFilter) {
        // For example, with the flag false, index 0 stays 0 (NORMAL) and index 1 becomes 8 (MOON);
        // with the flag true, index 1 stays 1 (BigHero6_1).
        return isIncludeHiddenFilter ? index : (index > 0 ? index + FILM_FILTER_COUNT : index);
    }

    /**
     * Reverse of filterIndex: turns a FILTER into its list position, treating a null type as
     * position 0, the same as NORMAL.
     */
    public static int indexOfFilter(FILTER filterType, boolean isIncludeHiddenFilter) {
        int index = filterType == null ? 0 : filterType.ordinal();
        // With the flag false, any ordinal above 0 drops by FILM_FILTER_COUNT, so MOON (8) gives 1
        // and REVEN (28) gives 21; a film style such as BigHero6_1 (1) gives -6, so this only
        // reverses filterIndex for NORMAL and ordinals past the film block.
        if (!isIncludeHiddenFilter && index > 0) {
            index -= FILM_FILTER_COUNT;
        }
        return index;
    }

    /**
     * Reads the display names from the imageFilterName string array resource through Global;
     * nothing here ties the array's length or order to FILTER.
     */
    public static String[] getAllImageFiltersName() {
        String[] displayedValues = Global
                .getStringArray(R.array.imageFilterName);
        return displayedValues;
    }

    /**
     * Declaration order is part of the contract, because both index helpers work on ordinal().
     * NORMAL must stay at 0 and the film block must stay contiguous right after it, so inserting
     * or moving a constant shifts every later index.
     */
    public enum FILTER {
            NORMAL, // 原图

            // 以下为影视剧胶片滤镜，共 FILM_FILTER_COUNT 个
            BigHero6_1, // 大白1
            BigHero6_2, // 大白2
            KungFu_1, // 熊猫1
            KungFu_2, // 熊猫2
            Sunshine, // 阳光
            CapeNo7, // 七号海湾
            ZhenHuan, // 甄嬛

            /**
             * First constant after the film block, ordinal 8, which filterIndex(1, false) reaches.
             */
            MOON, // 月亮
            MULBERRY, // 桑葚
            PERPETUA, // 永恒
            AMARO, // Amaro
            RISE, // 上升
            X_PRO, // X-PRO II
            DRIFT, // 水流

            WILLOW, // 黑白
            NOSTALGIA, // 怀旧
            BRANNAN, // 布兰南
            DREAMY, // 梦幻
            INKWELL, // 墨黑
            NASHVILLE, // Nashville
            LOMO, // Lomo
            GLACLER, // 冰川
            LATENT,
            SUTRO,
            TOASTER, // 土司
            SUNSET, // 日落
            F1977, // 1977
            KELVIN, // Kelvin
            REVEN,
            ;

    }

    /**
     * Shared by every caller and keyed by FILTER.name(); Hashtable synchronizes each single call,
     * but the separate containsKey and get calls in getGPUImageFilter are not atomic together.
     */
    private static Hashtable<String, GPUImageFilter> filterMap;

    /**
     * Creates the table on first use; the null check and assignment are not synchronized, so two
     * threads calling this at the same time can each create a table.
     */
    private static Hashtable<String, GPUImageFilter> getFilterMap() {
        if (filterMap == null) {
            filterMap = new Hashtable<String, GPUImageFilter>();
        }
        return filterMap;
    }

    /**
     * Returns the filter stored under the style's name if there is one, and otherwise builds a new
     * chain; filterType must not be null, because name() is called on it directly.
     */
    public static GPUImageFilter getGPUImageFilter(FILTER filterType) {
        GPUImageFilter filter = null;
        if (getFilterMap().containsKey(filterType.name())) {
            filter = getFilterMap().get(filterType.name());
        } else {
            // This path does not write to filterMap, so the returned chain comes straight from the
            // builder with its bitmaps freshly decoded.
            filter = createGPUImageFilter(filterType);
        }

        return filter;
    }

    /**
     * Calls the builder that matches the style; each call builds new filter objects and decodes
     * its own copies of the resources it uses.
     */
    private static GPUImageFilter createGPUImageFilter(FILTER filterType) {
        GPUImageFilter filter = null;
        // Switches on the enum constant, so a constant added to FILTER without a case here drops
        // into default.
        switch (filterType) {
            // 以下为影视剧胶片滤镜
            case BigHero6_1:
                filter = createGPUImageFilter_BIG_HERO_6_1();
                break;
            case BigHero6_2:
                filter = createGPUImageFilter_BIG_HERO_6_2();
                break;
            case KungFu_1:
                filter = createGPUImageFilter_KUNG_FU_1();
                break;
            case KungFu_2:
                filter = createGPUImageFilter_KUNG_FU_2();
                break;
            case Sunshine:
                filter = createGPUImageFilter_SUNSHINE();
                break;
            case CapeNo7:
                filter = createGPUImageFilter_CAPE_NO_7();
                break;
            case ZhenHuan:
                filter = createGPUImageFilter_ZHENHUAN();
                break;

            case MOON:
                filter = createGPUImageFilter_MOON();
                break;
            case MULBERRY:
                filter = createGPUImageFilter_MULBERRY();
                break;
            case PERPETUA:
                filter = createGPUImageFilter_PERPETUA();
                break;
            case AMARO:
                filter = createGPUImageFilter_AMARO();
                break;
            case RISE:
                filter = createGPUImageFilter_RISE();
                break;
            case X_PRO:
                filter = createGPUImageFilter_XPRO();
                break;
            case DRIFT:
                filter = createGPUImageFilter_DRIFT();
                break;

            case WILLOW:
                filter = createGPUImageFilter_WILLOW();
                break;
            case NOSTALGIA:
                filter = createGPUImageFilter_NOSTALGIA();
                break;
            case BRANNAN:
                filter = createGPUImageFilter_BRANNAN();
                break;
            case DREAMY:
                filter = createGPUImageFilter_DREAMY();
                break;
            case INKWELL:
                filter = createGPUImageFilter_INKWELL();
                break;
            case NASHVILLE:
                filter = createGPUImageFilter_NASHVILLE();
                break;
            case LOMO:
                filter = createGPUImageFilter_LOMO();
                break;
            case GLACLER:
                filter = createGPUImageFilter_GLACLER();
                break;
            case LATENT:
                filter = createGPUImageFilter_LATENT();
                break;
            case SUTRO:
                filter = createGPUImageFilter_SUTRO();
                break;
            case TOASTER:
                filter = createGPUImageFilter_TOASTER();
                break;
            case SUNSET:
                filter = createGPUImageFilter_SUNSET();
                break;
            case F1977:
                filter = createGPUImageFilter_1977();
                break;
            case KELVIN:
                filter = createGPUImageFilter_KELVIN();
                break;
            case REVEN:
                filter = createGPUImageFilter_REVEN();
                break;

            // NORMAL and any style without a case get a plain GPUImageFilter, which passes the
            // image through unchanged.
            default:
                filter = new GPUImageFilter();
                break;
        }
        return filter;
    }

    /**
     * Three tone curves run one after another, each reshaping the colours the previous one
     * produced, and then a screen blend with the moon_4 bitmap lightens the result.
     */
    private static GPUImageFilter createGPUImageFilter_MOON() {
        GPUImageFilterGroup filters = new GPUImageFilterGroup();
        // FILTER_MOON
        GPUImageToneCurveFilter filter1 = new GPUImageToneCurveFilter();
        filter1.setFromCurveFileInputStream(ResourceUtils.getResource()
                .openRawResource(R.raw.moon_1));
        filters.addFilter(filter1);

        GPUImageToneCurveFilter filter2 = new GPUImageToneCurveFilter();
        filter2.setFromCurveFileInputStream(ResourceUtils.getResource()
                .openRawResource(R.raw.moon_2));
        filters.addFilter(filter2);

        GPUImageToneCurveFilter filter3 = new GPUImageToneCurveFilter();
        filter3.setFromCurveFileInputStream(ResourceUtils.getResource()
                .openRawResource(R.raw.moon_3));
        filters.addFilter(filter3);

        // GPUImage blend filters take the incoming frame as their first input and the bitmap set
        // here as their second, so this step has to come last for the overlay to act on the graded
        // image.
        GPUImageScreenBlendFilter filter4 = new GPUImageScreenBlendFilter();
        filter4.setBitmap(BitmapFactory.decodeResource(
                ResourceUtils.getResource(), R.drawable.moon_4));
        filters.addFilter(filter4);
        return filters;
    }

    /**
     * Three chained tone curves only. This group also serves as the base for BigHero6_1,
     * BigHero6_2 and ZhenHuan, which each get a separate new instance of it.
     */
    private static GPUImageFilter createGPUImageFilter_MULBERRY() {
        GPUImageFilterGroup filters = new GPUImageFilterGroup();
        // FILTER_MULBERRY
        GPUImageToneCurveFilter filter1 = new GPUImageToneCurveFilter();
        filter1.setFromCurveFileInputStream(ResourceUtils.getResource()
                .openRawResource(R.raw.mulberry_1));
        filters.addFilter(filter1);

        GPUImageToneCurveFilter filter2 = new GPUImageToneCurveFilter();
        filter2.setFromCurveFileInputStream(ResourceUtils.getResource()
                .openRawResource(R.raw.mulberry_2));
        filters.addFilter(filter2);

        GPUImageToneCurveFilter filter3 = new GPUImageToneCurveFilter();
        filter3.setFromCurveFileInputStream(ResourceUtils.getResource()
                .openRawResource(R.raw.mulberry_3));
        filters.addFilter(filter3);
        return filters;
    }

    /**
     * Blends before grading: a soft-light blend with perpetua_1, then a multiply blend, then a
     * tone curve that adjusts the blended result.
     */
    private static GPUImageFilter createGPUImageFilter_PERPETUA() {
        GPUImageFilterGroup filters = new GPUImageFilterGroup();
        // FILTER_PERPETUA
        GPUImageSoftLightBlendFilter filter1 = new GPUImageSoftLightBlendFilter();
        filter1.setBitmap(BitmapFactory.decodeResource(
                ResourceUtils.getResource(), R.drawable.perpetua_1));
        filters.addFilter(filter1);
        // Uses the same amaro_2 drawable as the AMARO chain, decoded again here into a separate
        // bitmap.
        GPUImageMultiplyBlendFilter filter2 = new GPUImageMultiplyBlendFilter();
        filter2.setBitmap(BitmapFactory.decodeResource(
                ResourceUtils.getResource(), R.drawable.amaro_2));
        filters.addFilter(filter2);

        GPUImageToneCurveFilter filter3 = new GPUImageToneCurveFilter();
        filter3.setFromCurveFileInputStream(ResourceUtils.getResource()
                .openRawResource(R.raw.perpetua_3));
        filters.addFilter(filter3);
        return filters;
    }

    /**
     * One tone curve followed by a multiply blend with amaro_2; multiply can only darken, because
     * each channel is the product of two values in the range 0 to 1.
     */
    private static GPUImageFilter createGPUImageFilter_AMARO() {
        GPUImageFilterGroup filters = new GPUImageFilterGroup();
        // FILTER_AMARO
        GPUImageToneCurveFilter filter1 = new GPUImageToneCurveFilter();
        filter1.setFromCurveFileInputStream(ResourceUtils.getResource()
                .openRawResource(R.raw.amaro_1));
        filters.addFilter(filter1);
        GPUImageMultiplyBlendFilter filter2 = new GPUImageMultiplyBlendFilter();
        filter2.setBitmap(BitmapFactory.decodeResource(
                ResourceUtils.getResource(), R.drawable.amaro_2));
        filters.addFilter(filter2);
        return filters;
    }

    /**
     * Multiply blend with rise_1 comes first, so the rise_2 tone curve that follows reshapes the
     * already darkened image.
     */
    private static GPUImageFilter createGPUImageFilter_RISE() {
        GPUImageFilterGroup filters = new GPUImageFilterGroup();
        // FILTER_RISE
        GPUImageMultiplyBlendFilter filter1 = new GPUImageMultiplyBlendFilter();
        filter1.setBitmap(BitmapFactory.decodeResource(
                ResourceUtils.getResource(), R.drawable.rise_1));
        filters.addFilter(filter1);

        GPUImageToneCurveFilter filter2 = new GPUImageToneCurveFilter();
        filter2.setFromCurveFileInputStream(ResourceUtils.getResource()
                .openRawResource(R.raw.rise_2));
        filters.addFilter(filter2);

        return filters;
    }

    /**
     * Tone curve, then a screen blend with the lomo_5 drawable, the same bitmap the LOMO and REVEN
     * chains multiply with.
     */
    private static GPUImageFilter createGPUImageFilter_XPRO() {
        GPUImageFilterGroup filters = new GPUImageFilterGroup();
        // FILTER_XPRO
        GPUImageToneCurveFilter filter1 = new GPUImageToneCurveFilter();
        filter1.setFromCurveFileInputStream(ResourceUtils.getResource()
                .openRawResource(R.raw.xpro_1));
        filters.addFilter(filter1);
        // Screen blend works as the inverse of multiply, 1 - (1 - a)(1 - b), so it can only
        // lighten; with lomo_5 as the second input it brightens where the bitmap is bright.
        GPUImageScreenBlendFilter filter2 = new GPUImageScreenBlendFilter();
        filter2.setBitmap(BitmapFactory.decodeResource(
                ResourceUtils.getResource(), R.drawable.lomo_5));
        filters.addFilter(filter2);
        return filters;
    }

    /**
     * Four tone curves applied in sequence, drift_1 to drift_4, then a multiply blend with
     * drift_5; changing the curve order changes the output, because each curve maps the previous
     * one's values.
     */
    private static GPUImageFilter createGPUImageFilter_DRIFT() {
        GPUImageFilterGroup filters = new GPUImageFilterGroup();
        // FILTER_DRIFT
        GPUImageToneCurveFilter filter1 = new GPUImageToneCurveFilter();
        filter1.setFromCurveFileInputStream(ResourceUtils.getResource()
                .openRawResource(R.raw.drift_1));
        filters.addFilter(filter1);
        GPUImageToneCurveFilter filter2 = new GPUImageToneCurveFilter();
        filter2.setFromCurveFileInputStream(ResourceUtils.getResource()
                .openRawResource(R.raw.drift_2));
        filters.addFilter(filter2);
        GPUImageToneCurveFilter filter3 = new GPUImageToneCurveFilter();
        filter3.setFromCurveFileInputStream(ResourceUtils.getResource()
                .openRawResource(R.raw.drift_3));
        filters.addFilter(filter3);
        GPUImageToneCurveFilter filter4 = new GPUImageToneCurveFilter();
        filter4.setFromCurveFileInputStream(ResourceUtils.getResource()
                .openRawResource(R.raw.drift_4));
        filters.addFilter(filter4);
        // Final multiply step, so the drift_5 bitmap darkens the fully graded frame.
        GPUImageMultiplyBlendFilter filter5 = new GPUImageMultiplyBlendFilter();
        filter5.setBitmap(BitmapFactory.decodeResource(
                ResourceUtils.getResource(), R.drawable.drift_5));
        filters.addFilter(filter5);
        return filters;
    }

    /**
     * Converts to grayscale before applying the willow_2 curve, so that curve acts on a neutral
     * image; putting it before the grayscale step would let the grayscale step discard any colour
     * shift it adds.
     */
    private static GPUImageFilter createGPUImageFilter_WILLOW() {
        GPUImageFilterGroup filters = new GPUImageFilterGroup();
        // Willow
        GPUImageGrayscaleFilter filter1 = new GPUImageGrayscaleFilter();
        filters.addFilter(filter1);
        GPUImageToneCurveFilter filter2 = new GPUImageToneCurveFilter();
        filter2.setFromCurveFileInputStream(ResourceUtils.getResource()
                .openRawResource(R.raw.willow_2));
        filters.addFilter(filter2);

        return filters;
    }

    /**
     * Tone curve, then a normal blend with nostalgia_2; a normal blend lays the bitmap over the
     * frame, weighted by the bitmap's alpha.
     */
    private static GPUImageFilter createGPUImageFilter_NOSTALGIA() {
        GPUImageFilterGroup filters = new GPUImageFilterGroup();
        // FILTER_NOSTALGIA
        GPUImageToneCurveFilter filter1 = new GPUImageToneCurveFilter();
        filter1.setFromCurveFileInputStream(ResourceUtils.getResource()
                .openRawResource(R.raw.nostalgia_1));
        filters.addFilter(filter1);
        GPUImageNormalBlendFilter filter2 = new GPUImageNormalBlendFilter();
        filter2.setBitmap(BitmapFactory.decodeResource(
                ResourceUtils.getResource(), R.drawable.nostalgia_2));
        filters.addFilter(filter2);
        return filters;
    }

    /**
     * Tone curve with brannan_1, then a screen blend that lightens with the brannan_2 bitmap.
     */
    private static GPUImageFilter createGPUImageFilter_BRANNAN() {
        GPUImageFilterGroup filters = new GPUImageFilterGroup();
        // FILTER_BRANNAN
        GPUImageToneCurveFilter filter1 = new GPUImageToneCurveFilter();
        filter1.setFromCurveFileInputStream(ResourceUtils.getResource()
                .openRawResource(R.raw.brannan_1));
        filters.addFilter(filter1);
        GPUImageScreenBlendFilter filter2 = new GPUImageScreenBlendFilter();
        filter2.setBitmap(BitmapFactory.decodeResource(
                ResourceUtils.getResource(), R.drawable.brannan_2));
        filters.addFilter(filter2);
        return filters;
    }

    /**
     * A group holding one tone curve; it is still wrapped in a group so every builder returns the
     * same kind of object.
     */
    private static GPUImageFilter createGPUImageFilter_DREAMY() {
        GPUImageFilterGroup filters = new GPUImageFilterGroup();
        // FILTER_DREAMY
        GPUImageToneCurveFilter filter1 = new GPUImageToneCurveFilter();
        filter1.setFromCurveFileInputStream(ResourceUtils.getResource()
                .openRawResource(R.raw.dreamy_1));
        filters.addFilter(filter1);
        return filters;
    }

    /**
     * Same structure as WILLOW: grayscale first, then the inkweel_2 curve on the single-tone
     * image.
     */
    private static GPUImageFilter createGPUImageFilter_INKWELL() {
        GPUImageFilterGroup filters = new GPUImageFilterGroup();
        // FILTER_Inkwell
        GPUImageGrayscaleFilter filter1 = new GPUImageGrayscaleFilter();
        filters.addFilter(filter1);
        GPUImageToneCurveFilter filter2 = new GPUImageToneCurveFilter();
        filter2.setFromCurveFileInputStream(ResourceUtils.getResource()
                .openRawResource(R.raw.inkweel_2));
        filters.addFilter(filter2);
        return filters;
    }

    /**
     * Tone curve with nashville_1, then a screen blend with nashville_2.
     */
    private static GPUImageFilter createGPUImageFilter_NASHVILLE() {
        GPUImageFilterGroup filters = new GPUImageFilterGroup();
        // FILTER_NASHVILLE
        GPUImageToneCurveFilter filter1 = new GPUImageToneCurveFilter();
        filter1.setFromCurveFileInputStream(ResourceUtils.getResource()
                .openRawResource(R.raw.nashville_1));
        filters.addFilter(filter1);
        GPUImageScreenBlendFilter filter2 = new GPUImageScreenBlendFilter();
        filter2.setBitmap(BitmapFactory.decodeResource(
                ResourceUtils.getResource(), R.drawable.nashville_2));
        filters.addFilter(filter2);
        return filters;
    }

    /**
     * Five steps in order: curve lomo_1, saturation, curves lomo_3 and lomo_4, then a multiply
     * blend with lomo_5. This chain is also the base for KungFu_2.
     */
    private static GPUImageFilter createGPUImageFilter_LOMO() {
        GPUImageFilterGroup filters = new GPUImageFilterGroup();
        // FILTER_LOMO
        GPUImageToneCurveFilter filter1 = new GPUImageToneCurveFilter();
        filter1.setFromCurveFileInputStream(ResourceUtils.getResource()
                .openRawResource(R.raw.lomo_1));
        filters.addFilter(filter1);
        // GPUImage saturation treats 1.0 as unchanged, so 0.7 mutes colours by 30 percent before
        // the later curves run.
        GPUImageSaturationFilter filter2 = new GPUImageSaturationFilter(0.7f);
        filters.addFilter(filter2);

        GPUImageToneCurveFilter filter3 = new GPUImageToneCurveFilter();
        filter3.setFromCurveFileInputStream(ResourceUtils.getResource()
                .openRawResource(R.raw.lomo_3));
        filters.addFilter(filter3);

        GPUImageToneCurveFilter filter4 = new GPUImageToneCurveFilter();
        filter4.setFromCurveFileInputStream(ResourceUtils.getResource()
                .openRawResource(R.raw.lomo_4));
        filters.addFilter(filter4);

        // Multiply with lomo_5 comes after all the curves, so its darkening is not reshaped by
        // them.
        GPUImageMultiplyBlendFilter filter5 = new GPUImageMultiplyBlendFilter();
        filter5.setBitmap(BitmapFactory.decodeResource(
                ResourceUtils.getResource(), R.drawable.lomo_5));
        filters.addFilter(filter5);
        return filters;
    }

    /**
     * Tone curve from the glacier_1 raw file, then a screen blend with glacier_2; the resource
     * names differ from the GLACLER constant name.
     */
    private static GPUImageFilter createGPUImageFilter_GLACLER() {
        GPUImageFilterGroup filters = new GPUImageFilterGroup();
        // FILTER_GLACLER
        GPUImageToneCurveFilter filter1 = new GPUImageToneCurveFilter();
        filter1.setFromCurveFileInputStream(ResourceUtils.getResource()
                .openRawResource(R.raw.glacier_1));
        filters.addFilter(filter1);
        GPUImageScreenBlendFilter filter2 = new GPUImageScreenBlendFilter();
        filter2.setBitmap(BitmapFactory.decodeResource(
                ResourceUtils.getResource(), R.drawable.glacier_2));
        filters.addFilter(filter2);
        return filters;
    }

    /**
     * Tone curve latent_1, then a normal blend with the same nostalgia_2 bitmap the NOSTALGIA
     * chain uses.
     */
    private static GPUImageFilter createGPUImageFilter_LATENT() {
        GPUImageFilterGroup filters = new GPUImageFilterGroup();
        // FILTER_LATENT
        GPUImageToneCurveFilter filter1 = new GPUImageToneCurveFilter();
        filter1.setFromCurveFileInputStream(ResourceUtils.getResource()
                .openRawResource(R.raw.latent_1));
        filters.addFilter(filter1);
        GPUImageNormalBlendFilter filter2 = new GPUImageNormalBlendFilter();
        filter2.setBitmap(BitmapFactory.decodeResource(
                ResourceUtils.getResource(), R.drawable.nostalgia_2));
        filters.addFilter(filter2);
        return filters;
    }

    /**
     * Starts with a darken blend, which keeps the smaller value of the frame and the sutro_1
     * bitmap for each channel, then applies the sutro_2 curve to that result.
     */
    private static GPUImageFilter createGPUImageFilter_SUTRO() {
        GPUImageFilterGroup filters = new GPUImageFilterGroup();
        // FILTER_SUTRO
        GPUImageDarkenBlendFilter filter1 = new GPUImageDarkenBlendFilter();
        filter1.setBitmap(BitmapFactory.decodeResource(
                ResourceUtils.getResource(), R.drawable.sutro_1));
        filters.addFilter(filter1);
        GPUImageToneCurveFilter filter2 = new GPUImageToneCurveFilter();
        filter2.setFromCurveFileInputStream(ResourceUtils.getResource()
                .openRawResource(R.raw.sutro_2));
        filters.addFilter(filter2);
        return filters;
    }

    /**
     * Tone curve toaster_1, then a screen blend that lightens with toaster_2.
     */
    private static GPUImageFilter createGPUImageFilter_TOASTER() {
        GPUImageFilterGroup filters = new GPUImageFilterGroup();
        // FILTER_TOASTER
        GPUImageToneCurveFilter filter1 = new GPUImageToneCurveFilter();
        filter1.setFromCurveFileInputStream(ResourceUtils.getResource()
                .openRawResource(R.raw.toaster_1));
        filters.addFilter(filter1);
        GPUImageScreenBlendFilter filter2 = new GPUImageScreenBlendFilter();
        filter2.setBitmap(BitmapFactory.decodeResource(
                ResourceUtils.getResource(), R.drawable.toaster_2));
        filters.addFilter(filter2);
        return filters;
    }

    /**
     * Three tone curves in sequence, sunset_1 to sunset_3, with no bitmap step.
     */
    private static GPUImageFilter createGPUImageFilter_SUNSET() {
        GPUImageFilterGroup filters = new GPUImageFilterGroup();
        // FILTER_SUNSET
        GPUImageToneCurveFilter filter1 = new GPUImageToneCurveFilter();
        filter1.setFromCurveFileInputStream(ResourceUtils.getResource()
                .openRawResource(R.raw.sunset_1));
        filters.addFilter(filter1);
        GPUImageToneCurveFilter filter2 = new GPUImageToneCurveFilter();
        filter2.setFromCurveFileInputStream(ResourceUtils.getResource()
                .openRawResource(R.raw.sunset_2));
        filters.addFilter(filter2);
        GPUImageToneCurveFilter filter3 = new GPUImageToneCurveFilter();
        filter3.setFromCurveFileInputStream(ResourceUtils.getResource()
                .openRawResource(R.raw.sunset_3));
        filters.addFilter(filter3);
        return filters;
    }

    /**
     * Tone curve f_1977_1, then a screen blend whose bitmap resource is named f_1997_2.
     */
    private static GPUImageFilter createGPUImageFilter_1977() {
        GPUImageFilterGroup filters = new GPUImageFilterGroup();
        // FILTER_1977
        GPUImageToneCurveFilter filter1 = new GPUImageToneCurveFilter();
        filter1.setFromCurveFileInputStream(ResourceUtils.getResource()
                .openRawResource(R.raw.f_1977_1));
        filters.addFilter(filter1);
        GPUImageScreenBlendFilter filter2 = new GPUImageScreenBlendFilter();
        filter2.setBitmap(BitmapFactory.decodeResource(
                ResourceUtils.getResource(), R.drawable.f_1997_2));
        filters.addFilter(filter2);
        return filters;
    }

    /**
     * A single tone curve, kelvin_1, inside a group.
     */
    private static GPUImageFilter createGPUImageFilter_KELVIN() {
        GPUImageFilterGroup filters = new GPUImageFilterGroup();
        // FILTER_KELVIN
        GPUImageToneCurveFilter filter1 = new GPUImageToneCurveFilter();
        filter1.setFromCurveFileInputStream(ResourceUtils.getResource()
                .openRawResource(R.raw.kelvin_1));
        filters.addFilter(filter1);
        return filters;
    }

    /**
     * Colour curve first, then grayscale, then a multiply blend with lomo_5. This chain is also
     * the base for KungFu_1.
     */
    private static GPUImageFilter createGPUImageFilter_REVEN() {
        GPUImageFilterGroup filters = new GPUImageFilterGroup();
        // FILTER_REVEN
        GPUImageToneCurveFilter filter1 = new GPUImageToneCurveFilter();
        filter1.setFromCurveFileInputStream(ResourceUtils.getResource()
                .openRawResource(R.raw.reven_1));
        filters.addFilter(filter1);

        // Grayscale after the reven_1 curve means the curve's per-channel changes only survive as
        // differences in brightness.
        GPUImageGrayscaleFilter filter2 = new GPUImageGrayscaleFilter();
        filters.addFilter(filter2);

        // Multiply on a gray image: lomo_5 darkens it and any colour in lomo_5 shows up in the
        // output.
        GPUImageMultiplyBlendFilter filter3 = new GPUImageMultiplyBlendFilter();
        filter3.setBitmap(BitmapFactory.decodeResource(
                ResourceUtils.getResource(), R.drawable.lomo_5));
        filters.addFilter(filter3);
        return filters;
    }

    /**
     * Builds a new MULBERRY group and appends an overlay to it; the cast holds because
     * createGPUImageFilter_MULBERRY always returns a GPUImageFilterGroup.
     */
    private static GPUImageFilter createGPUImageFilter_BIG_HERO_6_1() {
        GPUImageFilterGroup filters = (GPUImageFilterGroup) createGPUImageFilter_MULBERRY();
        // The normal blend is added last, so filter_hero6_1 sits on top of the graded image,
        // covering it where the bitmap is opaque.
        GPUImageNormalBlendFilter filter = new GPUImageNormalBlendFilter();
        filter.setBitmap(BitmapFactory.decodeResource(
                ResourceUtils.getResource(), R.drawable.filter_hero6_1));
        filters.addFilter(filter);
        return filters;
    }

    /**
     * Same recipe as BigHero6_1 with the filter_hero6_2 overlay; each call gets its own MULBERRY
     * group, so adding to it does not touch any other chain.
     */
    private static GPUImageFilter createGPUImageFilter_BIG_HERO_6_2() {
        GPUImageFilterGroup filters = (GPUImageFilterGroup) createGPUImageFilter_MULBERRY();
        GPUImageNormalBlendFilter filter = new GPUImageNormalBlendFilter();
        filter.setBitmap(BitmapFactory.decodeResource(
                ResourceUtils.getResource(), R.drawable.filter_hero6_2));
        filters.addFilter(filter);
        return filters;
    }

    /**
     * Takes the REVEN chain (curve, grayscale, multiply) and lays filter_kungfu_1 over it as the
     * fourth and final step.
     */
    private static GPUImageFilter createGPUImageFilter_KUNG_FU_1() {
        GPUImageFilterGroup filters = (GPUImageFilterGroup) createGPUImageFilter_REVEN();
        GPUImageNormalBlendFilter filter = new GPUImageNormalBlendFilter();
        filter.setBitmap(BitmapFactory.decodeResource(
                ResourceUtils.getResource(), R.drawable.filter_kungfu_1));
        filters.addFilter(filter);
        return filters;
    }

    /**
     * Takes the five-step LOMO chain and adds filter_kungfu_2 as a sixth step.
     */
    private static GPUImageFilter createGPUImageFilter_KUNG_FU_2() {
        GPUImageFilterGroup filters = (GPUImageFilterGroup) createGPUImageFilter_LOMO();
        GPUImageNormalBlendFilter filter = new GPUImageNormalBlendFilter();
        filter.setBitmap(BitmapFactory.decodeResource(
                ResourceUtils.getResource(), R.drawable.filter_kungfu_2));
        filters.addFilter(filter);
        return filters;
    }

    /**
     * Builds on the FLORID chain and ends with the filter_sunshine overlay; the cast depends on
     * FLORID returning a group.
     */
    private static GPUImageFilter createGPUImageFilter_SUNSHINE() {
        GPUImageFilterGroup filters = (GPUImageFilterGroup) createGPUImageFilter_FLORID();
        GPUImageNormalBlendFilter filter = new GPUImageNormalBlendFilter();
        filter.setBitmap(BitmapFactory.decodeResource(
                ResourceUtils.getResource(), R.drawable.filter_sunshine));
        filters.addFilter(filter);
        return filters;
    }

    /**
     * Builds on the single-curve ELM chain and adds the filter_no7 overlay, which gives a two-step
     * group.
     */
    private static GPUImageFilter createGPUImageFilter_CAPE_NO_7() {
        GPUImageFilterGroup filters = (GPUImageFilterGroup) createGPUImageFilter_ELM();
        GPUImageNormalBlendFilter filter = new GPUImageNormalBlendFilter();
        filter.setBitmap(BitmapFactory.decodeResource(
                ResourceUtils.getResource(), R.drawable.filter_no7));
        filters.addFilter(filter);
        return filters;
    }

    /**
     * Uses MULBERRY as its base, like both BigHero6 styles, and differs from them only in the
     * filter_zhenhuan overlay.
     */
    private static GPUImageFilter createGPUImageFilter_ZHENHUAN() {
        GPUImageFilterGroup filters = (GPUImageFilterGroup) createGPUImageFilter_MULBERRY();
        GPUImageNormalBlendFilter filter = new GPUImageNormalBlendFilter();
        filter.setBitmap(BitmapFactory.decodeResource(
                ResourceUtils.getResource(), R.drawable.filter_zhenhuan));
        filters.addFilter(filter);
        return filters;
    }

    /**
     * Has no FILTER constant; within this class it is reached only through SUNSHINE. Order is
     * curve, saturation, brightness, then a screen blend with filter_light.
     */
    private static GPUImageFilter createGPUImageFilter_FLORID() {
        GPUImageFilterGroup filters = new GPUImageFilterGroup();
        GPUImageToneCurveFilter filter0 = new GPUImageToneCurveFilter();
        filter0.setFromCurveFileInputStream(ResourceUtils.getResource()
                .openRawResource(R.raw.florid_1));
        filters.addFilter(filter0);

        // GPUImage saturation treats 1.0 as unchanged, so 1.3 boosts colour by 30 percent;
        // brightness adds 0.1 to each channel on a scale where 0 leaves the image unchanged.
        filters.addFilter(new GPUImageSaturationFilter(1.3f));
        filters.addFilter(new GPUImageBrightnessFilter(0.1f));

        GPUImageScreenBlendFilter filter1 = new GPUImageScreenBlendFilter();
        filter1.setBitmap(BitmapFactory.decodeResource(
                ResourceUtils.getResource(), R.drawable.filter_light));
        filters.addFilter(filter1);

        return filters;
    }

    /**
     * Has no FILTER constant; within this class it is reached only through CAPE_NO_7, and it
     * returns a group so that caller can cast it and add to it.
     */
    private static GPUImageFilter createGPUImageFilter_ELM() {
        GPUImageFilterGroup filters = new GPUImageFilterGroup();
        GPUImageToneCurveFilter filter1 = new GPUImageToneCurveFilter();
        filter1.setFromCurveFileInputStream(ResourceUtils.getResource()
                .openRawResource(R.raw.elm_1));
        filters.addFilter(filter1);
        return filters;
    }
}
