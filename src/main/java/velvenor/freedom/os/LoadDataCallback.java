/*
 * Receives each source's outcome with the source, the request code and the caller's original
 * arguments.
 */
package velvenor.freedom.os;

import velvenor.freedom.os.ActivityDataLoadController.LOAD_FROM;

/**
 * 数据加载完毕
 *
 */
public interface LoadDataCallback {

    void onLoadDataSuccess(final LOAD_FROM loadFrom, int requestCode, Object... objects);

    void onLoadDataFailure(final LOAD_FROM loadFrom, int requestCode, Exception e, Object... objects);


}
