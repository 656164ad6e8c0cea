/*
 * Routes one load request, identified by a request code, to the data sources of a LoadDataAction
 * and reports each outcome to a LoadDataCallback. A loader's return value decides the outcome:
 * SuccessResult means success and any other exception means failure, while null is read
 * differently by each entry point. Memory loads run on the caller's thread. DB, file and network
 * loads run as tasks on NormalEngine, and their callbacks are posted through
 * TimeHutApplication.getHandler(). An optional view is disabled while a non-memory load runs and
 * is re-enabled by request code once it ends.
 */
package velvenor.freedom.os;

import android.util.SparseArray;
import android.view.View;

import com.seltanex.street.TimeHutApplication;

import velvenor.freedom.os.executor.NormalEngine;

/**
 * 用于加载一个动作多个数据源数据，内部实现从多个数据源加载数据
 *
 */
public class ActivityDataLoadController {

    /**
     * Selects the source in loadData; only FROM_MEMORY is loaded without going through the worker
     * pool.
     */
    public static enum LOAD_FROM {
        FROM_MEMORY, FROM_DB, FROM_FILE, FROM_NETWORK
    }

    /**
     * Either field may be null: with no action every loader returns null, and with no callback
     * results are dropped.
     */
    private LoadDataAction mLoadDataAction;
    private LoadDataCallback mLoadDataCallback;
    /**
     * Views disabled during loads, keyed by request code; a second lock with the same code
     * replaces the stored view, and unlocking does not remove the entry.
     */
    private SparseArray<View> lockViewes = new SparseArray<View>();

    public ActivityDataLoadController(LoadDataCallback loadDataCallback, LoadDataAction loadDataAction) {
        this.mLoadDataCallback = loadDataCallback;
        this.mLoadDataAction = loadDataAction;
    }

    /**
     * 从指定数据源加载数据。
     *
     * @param loadFrom  指定数据源
     * @param requestCode 请求标记
     * @param objects     非必须的其他参数
     */
    public void loadData(final LOAD_FROM loadFrom, final int requestCode, final Object... objects) {
        // Passes no view, so nothing is disabled for this request, though the later unlock still
        // looks up the request code.
        loadData(loadFrom, null, requestCode, objects);
    }

    /**
     * 加载完数据
     *
     * @param objects
     */
    public void onLoadDataSuccess(final LOAD_FROM loadFrom, int requestCode, Object... objects) {
        // Runs on whatever thread calls it: the caller's thread for memory loads, or the posted
        // handler runnable for the other sources.
        if (mLoadDataCallback != null) {
            mLoadDataCallback.onLoadDataSuccess(loadFrom, requestCode, objects);
        }
    }

    public void onLoadDataFailure(final LOAD_FROM loadFrom, int requestCode, Exception e, Object... objects) {
        if (mLoadDataCallback != null) {
            mLoadDataCallback.onLoadDataFailure(loadFrom, requestCode, e, objects);
        }
    }

    /**
     * 从指定数据源加载数据。加载数据前对view加锁，防止连续点击加载数据按钮。加载数据完成后，释放view锁，
     * 允许view可以接受点击事件。
     *
     * @param loadFrom
     * @param lockView
     * @param requestCode
     * @param objects
     */
    public void loadData(final LOAD_FROM loadFrom, final View lockView, final int requestCode, final Object... objects) {

        // Memory loads complete before this method returns. For example, a loader returning null
        // or a SuccessResult gives onLoadDataSuccess(FROM_MEMORY, ...), while one returning an
        // IOException gives onLoadDataFailure with that exception; the lock view is not touched
        // here.
        if (LOAD_FROM.FROM_MEMORY == loadFrom) {
            Exception exception = loadDataFromMemory(requestCode, objects);
            if (exception == null || exception instanceof SuccessResult) {
                onLoadDataSuccess(loadFrom, requestCode, objects);
            } else {
                onLoadDataFailure(loadFrom, requestCode, exception, objects);
            }
        } else {
            // The view is disabled on the calling thread before the task is queued, so it is
            // already disabled when a worker picks the task up.
            lockViewWhenLoadingData(requestCode, lockView);
            NormalEngine.getInstance().submit(new Runnable() {

                @Override
                public void run() {

                    Exception exception = null;
                    try {
                    // FROM_MEMORY cannot reach this switch, so the default branch leaves exception
                    // null.
                    switch (loadFrom) {
                        case FROM_DB:
                            exception = loadDataFromDB(requestCode, objects);
                            break;
                        case FROM_FILE:
                            exception = loadDataFromFile(requestCode, objects);
                            break;
                        case FROM_NETWORK:
                            exception = loadDataFromNetWork(requestCode, objects);
                            break;
                        default:
                            break;
                    }
                    } finally {
                        // The finally block also runs when a loader throws; exception is then
                        // still null, so the unlock is posted and the throw leaves run with no
                        // success or failure callback.
                        if (exception == null) {
                            TimeHutApplication.getHandler().post(new Runnable() {

                                @Override
                                public void run() {
                                    unlockViewWhenLoadingData(requestCode);
                                }
                            });
                        }
                    }
                    // A null result from DB, file or network posts no callback. Only the unlock
                    // above is posted.
                    if (exception != null) {
                        // Copied into a final local so the posted runnable can capture it.
                        final Exception tmpE = exception;
                        TimeHutApplication.getHandler().post(new Runnable() {

                            @Override
                            public void run() {
                                if (tmpE instanceof SuccessResult) {
                                    onLoadDataSuccess(loadFrom, requestCode, objects);
                                } else {
                                    onLoadDataFailure(loadFrom, requestCode, tmpE, objects);
                                }
                                // The unlock follows the callback in the same runnable, so the
                                // view stays disabled while the callback runs.
                                unlockViewWhenLoadingData(requestCode);
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * 依次从内存，数据库，网络加载数据
     *
     * @param requestCode
     * @param objects
     */
    public void loadDataFromMDNAll(final int requestCode, final Object... objects) {

        // Unlike loadDataFromMDN, a memory success or failure does not stop the chain: DB and
        // network are queued afterwards in every case.
        Exception exception = loadDataFromMemory(requestCode, objects);
        if (exception == null || exception instanceof SuccessResult) {
            onLoadDataSuccess(LOAD_FROM.FROM_MEMORY, requestCode, objects);
        } else {
            onLoadDataFailure(LOAD_FROM.FROM_MEMORY, requestCode, exception, objects);
        }
        NormalEngine.getInstance().submit(new Runnable() {

            @Override
            public void run() {
                // DB and network run one after the other inside a single task, so the DB callback
                // is posted before the network load starts. A null from either posts nothing, and
                // no view is locked on this path.
                final Exception exceptionDB = loadDataFromDB(requestCode, objects);
                if (exceptionDB != null) {

                    TimeHutApplication.getHandler().post(new Runnable() {

                        @Override
                        public void run() {
                            if (exceptionDB instanceof SuccessResult) {
                                onLoadDataSuccess(LOAD_FROM.FROM_DB, requestCode, objects);
                            } else {
                                onLoadDataFailure(LOAD_FROM.FROM_DB, requestCode, exceptionDB, objects);
                            }
                        }
                    });
                }

                final Exception exceptionNetwork = loadDataFromNetWork(requestCode, objects);
                if (exceptionNetwork != null) {
                    TimeHutApplication.getHandler().post(new Runnable() {

                        @Override
                        public void run() {
                            if (exceptionNetwork instanceof SuccessResult) {
                                onLoadDataSuccess(LOAD_FROM.FROM_NETWORK, requestCode, objects);
                            } else {
                                onLoadDataFailure(LOAD_FROM.FROM_NETWORK, requestCode, exceptionNetwork, objects);
                            }
                        }
                    });
                }
            }
        });

    }

    /**
     * 先从Memory读取数据，成功则不再从其他数据源加载，失败则从DB或者网络加载数据
     *
     * @param requestCode
     * @param objects
     */
    public void loadDataFromMDN(final int requestCode, final Object... objects) {
        // Only a SuccessResult ends the chain here; a null from memory goes to onLoadDataFailure
        // with a null exception and the DB load follows. Example: memory returns null and DB
        // returns SuccessResult, giving a failure callback for MEMORY with null, then a success
        // callback for DB, and the network is not loaded.
        Exception exception = loadDataFromMemory(requestCode, objects);
        if (exception instanceof SuccessResult) {
            onLoadDataSuccess(LOAD_FROM.FROM_MEMORY, requestCode, objects);
        } else {
            onLoadDataFailure(LOAD_FROM.FROM_MEMORY, requestCode, exception, objects);
            // 从DB加载
            NormalEngine.getInstance().submit(new Runnable() {

                @Override
                public void run() {
                    final Exception exceptionDB = loadDataFromDB(requestCode, objects);
                    if (exceptionDB != null) {

                        TimeHutApplication.getHandler().post(new Runnable() {

                            @Override
                            public void run() {
                                if (exceptionDB instanceof SuccessResult) {
                                    onLoadDataSuccess(LOAD_FROM.FROM_DB, requestCode, objects);
                                } else {
                                    onLoadDataFailure(LOAD_FROM.FROM_DB, requestCode, exceptionDB, objects);
                                }
                            }
                        });
                        // Checked after posting, so the DB success callback is still delivered
                        // before the task ends; a DB failure or null falls through to the network
                        // load.
                        if (exceptionDB instanceof SuccessResult) {
                            return;
                        }
                    }

                    final Exception exceptionNetwork = loadDataFromNetWork(requestCode, objects);
                    if (exceptionNetwork != null) {
                        TimeHutApplication.getHandler().post(new Runnable() {

                            @Override
                            public void run() {
                                if (exceptionNetwork instanceof SuccessResult) {
                                    onLoadDataSuccess(LOAD_FROM.FROM_NETWORK, requestCode, objects);
                                } else {
                                    onLoadDataFailure(LOAD_FROM.FROM_NETWORK, requestCode, exceptionNetwork, objects);
                                }
                            }
                        });
                    }
                }
            });

        }
    }

    /**
     * Each loader wrapper returns null when no action was given. loadData and loadDataFromMDNAll
     * read that as a memory success, and as a result with no callback for the other sources.
     */
    public Exception loadDataFromMemory(int requestCode, Object... objects) {
        return mLoadDataAction != null ? mLoadDataAction.loadDataFromMemory(requestCode, objects) : null;
    }

    public Exception loadDataFromDB(int requestCode, Object... objects) {
        return mLoadDataAction != null ? mLoadDataAction.loadDataFromDB(requestCode, objects) : null;

    }

    public Exception loadDataFromFile(int requestCode, Object... objects) {
        return mLoadDataAction != null ? mLoadDataAction.loadDataFromFile(requestCode, objects) : null;
    }

    public Exception loadDataFromNetWork(int requestCode, Object... objects) {
        return mLoadDataAction != null ? mLoadDataAction.loadDataFromNetWork(requestCode, objects) : null;
    }

    /**
     * 加载数据是锁定View
     *
     * @param requestCode
     * @param lockView
     */
    protected void lockViewWhenLoadingData(int requestCode, View lockView) {
        // A null view is not stored and leaves any earlier entry for the same code in place.
        if (lockView != null) {
            lockViewes.put(requestCode, lockView);
            lockView.setEnabled(false);
        }
    }

    /**
     * 释放View，允许点击，响应点击动作。
     */
    protected void unlockViewWhenLoadingData(int requestCode) {
        // Looks up by code only, so it re-enables the last view locked under that code even if the
        // current load passed none.
        View view = lockViewes.get(requestCode);
        if (view != null) {
            view.setEnabled(true);
        }
    }

}
