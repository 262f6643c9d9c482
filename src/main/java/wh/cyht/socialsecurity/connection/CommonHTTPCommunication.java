/*
 * Starts a new thread running CommonHTTPConnect with the stored Params each time
 * startCommonHttpConnect is called.
 */
package wh.cyht.socialsecurity.connection;

public class CommonHTTPCommunication{

	Params params;
	public CommonHTTPCommunication(Params params) {
		super();
		this.params = params;
	}

	public void startCommonHttpConnect() {
		new Thread(new CommonHTTPConnect(params)).start();
	}
}
