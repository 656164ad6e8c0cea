/*
 * Declares one loader per source; the controller reads a returned SuccessResult as success and any
 * other exception as failure.
 */
package velvenor.freedom.os;

/**
     * 从多数据源加载数据。
     */
    public interface LoadDataAction {
        Exception loadDataFromMemory(int requestCode, Object... objects);

        Exception loadDataFromDB(int requestCode, Object... objects);

        Exception loadDataFromFile(int requestCode, Object... objects);

        Exception loadDataFromNetWork(int requestCode, Object... objects);


    }
