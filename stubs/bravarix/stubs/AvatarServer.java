/*
 * STAND-IN for the avatar server (gravatar.com): serves <hash>.png/.jpg/.gif from the folder it is given
 * for GET /avatar/<hash>.jpg?s=<size>, 404 for unknown hashes. Run: AvatarServer <port> <folder>, then
 * start the program with -Davatar.serverUrl=http://127.0.0.1:<port>/avatar/{0}.jpg?s={1}
 */
package bravarix.stubs;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import com.sun.net.httpserver.HttpExchange;

public final class AvatarServer extends StubServer {
	private static final String[] TYPES = {"png", "jpg", "gif"};
	private final File folder;

	public AvatarServer(int port, File folder) throws IOException {
		super(port);
		this.folder = folder;
	}

	/** The value of the avatar.serverUrl setting that points the program here. */
	public String getAvatarUrlPattern() {
		return getUrl() + "/avatar/{0}.jpg?s={1}";
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String name = new File(exchange.getRequestURI().getPath()).getName();
		String hash = name.contains(".") ? name.substring(0, name.indexOf('.')) : name;
		for (String type : TYPES) {
			File image = new File(folder, hash + "." + type);
			if (image.isFile()) {
				respond(exchange, 200, Files.readAllBytes(image.toPath()), "image/" + (type.equals("jpg") ? "jpeg" : type));
				return;
			}
		}
		respond(exchange, 404, new byte[0], "text/plain");
	}

	public static void main(String[] args) throws IOException {
		System.out.println(new AvatarServer(Integer.parseInt(args[0]), new File(args[1])).getAvatarUrlPattern());
	}
}
