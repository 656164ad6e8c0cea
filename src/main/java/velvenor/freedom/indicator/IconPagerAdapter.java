package velvenor.freedom.indicator;

/**
 * An interface for indicating number of page count and retrieving item of each page
 */
public interface IconPagerAdapter {
    /**
     * Get icon representing the page at {@code index} in the adapter.
     */
    int getIconResId(int index);

    /**
     * Get number of pages the adapter holds
     */
    int getCount();
}
