/*
 * Plain mutable holder for a name, an address array and one extra string.
 */
package app.ngn;

public class ServerInfo {

	public String name;
	public String[] addresses;
	public String extra;

	public ServerInfo(String name, String[] addresses, String extra) {
		this.name = name;
		this.addresses = addresses;
		this.extra = extra;
	}

}
