/*
 * Runs doInBackground on a worker pool chosen by priority and hands its result to onPostExecute
 * through TimeHutApplication.runOnUIThread. Subclasses supply doInBackground and may override
 * onPostExecute, which does nothing by default.
 */
package velvenor.freedom.os.executor;

import com.seltanex.street.TimeHutApplication;

/**
 * 功能描述：类似AsyncTask的异步任务，在线程池中执行doInBackground，然后在UI线程回调onPostExecute。
 * 
 */
public abstract class AsyncTaskCust<Params, Result> {

	
	/**
	 * 默认使用normal类型，除非有特殊需求，其他都使用Normal
	 *
	 * @param asyncTaskPiority
	 * @param params
	 */
	public void execute(AsyncTaskPiority asyncTaskPiority, final Params... params){
		// Back uses BackTaskEngine and every other value uses NormalEngine; a null priority throws
		// NullPointerException at this switch.
		switch (asyncTaskPiority){
			case Back:
				BackTaskEngine.getInstance().submit(new Runnable() {

					@Override
					public void run() {
						// If doInBackground throws, onPostExecute is not called for that run.
						final Result result = doInBackground(params);
						runOnUIThread(result);
					}
				});
				break;
			default:
				NormalEngine.getInstance().submit(new Runnable() {

					@Override
					public void run() {
						final Result result = doInBackground(params);
						runOnUIThread(result);
					}
				});
				break;
		}

	}

	private void runOnUIThread(final Result result) {
		TimeHutApplication.runOnUIThread(new Runnable() {

                @Override
                public void run() {
                    onPostExecute(result);
                }


            });
	}


	protected abstract Result doInBackground(Params... params);

	protected void onPostExecute(Result result){

	}

	public enum AsyncTaskPiority {
		Normal, Back
	}
}
