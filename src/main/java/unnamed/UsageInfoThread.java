/*
 * Runs on a thread started by its constructor and repeats the usage info upload every 10 seconds
 * until one attempt succeeds, then ends.
 */
package unnamed;

final class UsageInfoThread implements Runnable {

	private UploadManager uploader;
	private UsageInfo usageInfo;
	
	public UsageInfoThread(UploadManager uploader, UsageInfo usageInfo) {
		this.uploader = uploader;
		this.usageInfo = usageInfo;
		new Thread(this, "UsageInfo thread").start();
	}
	
	@Override
	public final void run() {
		
		while (uploader.uploadUsageInfo(usageInfo) == false) {
			try
			{
				Thread.sleep(10000L);
			} catch (InterruptedException ex)
			{
				ex.printStackTrace();
			}
		}
	}
}
