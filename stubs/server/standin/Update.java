// Stand-in for the update service (https://www.update-host.example/public/): serves the files of
// the folder stubs/server/update, the newest version's description currentVersion.json
// (UpdateManager, UpdateDialog) and the package it names.
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

final class Update {
	static final String HOSTS = "www.update-host.example";
	private static final Path FOLDER = Paths.get("stubs", "server", "update");

	private Update() {
	}

	static void serve() {
		StandIn.route(HOSTS, "/public/", Update::file);
	}

	private static void file(HttpExchange exchange) throws IOException {
		Path file = FOLDER.resolve(exchange.getRequestURI().getPath().substring("/public/".length())).normalize();
		if (!file.startsWith(FOLDER) || !Files.isRegularFile(file)) {
			StandIn.reply(exchange, 404, "text/plain", "no such file");
		} else {
			String type = file.toString().endsWith(".json") ? "application/json; charset=UTF-8" : "application/vnd.android.package-archive";
			StandIn.reply(exchange, 200, type, Files.readAllBytes(file));
		}
	}
}
