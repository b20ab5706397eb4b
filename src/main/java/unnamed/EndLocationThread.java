/*
 * Retries sendEndLocation on its own thread, started by the constructor, sleeping 10 seconds after
 * each failure until a call reports success.
 */
package unnamed;

final class EndLocationThread implements Runnable
{
	private UploadManager uploader;

	public EndLocationThread(UploadManager uploader) {
		this.uploader = uploader;
		new Thread(this, "SendEndLocation Thread").start();
	}

	@Override
	public final void run() {
		while (!uploader.sendEndLocation())
		{
			try {
				Thread.sleep(10000L);
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
		}
	}
}
