/*
 * Retries the beacon upload on its own thread, started by the constructor, sleeping 10 seconds
 * after each failed sendBeacons call until one succeeds.
 */
package unnamed;

final class BeaconSendThread implements Runnable
{
	private UploadManager uploader;

	public BeaconSendThread(UploadManager uploader) {
		this.uploader = uploader;
		new Thread(this, "SendBeaconServerData Thread").start();
	}

	@Override
	public final void run() {
		while (!uploader.sendBeacons())
		{
			try {
				Thread.sleep(10000L);
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
		}
	}
}
