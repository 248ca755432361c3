package obrivia.custompaintings.image;

import obrivia.custompaintings.Config;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import net.neoforged.fml.loading.FMLPaths;

/**
 * Stores downloaded paintings as PNG files named after the painting, in the configured folder
 * under the game directory.
 */
public final class PaintingImageStore {
    /** Safe both as a file name and as one command word. */
    private static final Pattern VALID_NAME = Pattern.compile("[a-z0-9_-]{1,64}");

    // Redirects are not followed, so a download can never leave the allowed hosts.
    private static final HttpClient HTTP_CLIENT = HttpClient.newBuilder()
            .followRedirects(HttpClient.Redirect.NEVER)
            .connectTimeout(Duration.ofSeconds(10))
            .build();

    private PaintingImageStore() {
    }

    public record DownloadedImage(String name, int pixelWidth, int pixelHeight, byte[] bytes) {}

    /**
     * The one rule for painting names. Null or blank gives "", so the item check can report a
     * blank name; anything unsafe throws with a message a player can read.
     */
    public static String normalizeName(String name) {
        if (name == null || name.isBlank()) {
            return "";
        }
        String normalized = name.trim().toLowerCase(Locale.ROOT);
        if (normalized.endsWith(".png")) {
            normalized = normalized.substring(0, normalized.length() - 4);
        }
        if (!VALID_NAME.matcher(normalized).matches()) {
            throw new IllegalArgumentException("'" + name.trim()
                    + "' must be 1 to 64 characters of a-z, 0-9, _ or -");
        }
        return normalized;
    }

    private static Path folder() {
        return FMLPaths.GAMEDIR.get().resolve(Config.STORAGE_FOLDER.get());
    }

    private static Path file(String name) {
        return folder().resolve(normalizeName(name) + ".png");
    }

    public static boolean exists(String name) {
        return Files.isRegularFile(file(name));
    }

    public static byte[] readBytes(String name) throws IOException {
        return Files.readAllBytes(file(name));
    }

    public static boolean delete(String name) throws IOException {
        return Files.deleteIfExists(file(name));
    }

    public static List<String> listImageNames() {
        List<String> names = new ArrayList<>();
        if (!Files.isDirectory(folder())) {
            return names;
        }
        try (Stream<Path> files = Files.list(folder())) {
            files.map(path -> path.getFileName().toString())
                    .filter(fileName -> fileName.endsWith(".png"))
                    .map(fileName -> fileName.substring(0, fileName.length() - 4))
                    .sorted()
                    .forEach(names::add);
        } catch (IOException e) {
            // An unreadable folder offers no suggestions.
        }
        return names;
    }

    /**
     * Downloads an image from an allowed HTTPS host, checks its size and pixels, and stores it
     * re-encoded as PNG. Every refusal throws with a message shown to the player.
     */
    public static DownloadedImage downloadImage(String url, String saveName) throws IOException, InterruptedException {
        String name = normalizeName(saveName);
        if (name.isEmpty()) {
            throw new IllegalArgumentException("The painting name is blank.");
        }

        URI uri;
        try {
            uri = URI.create(url);
        } catch (IllegalArgumentException e) {
            throw new IllegalArgumentException("Not a valid URL: " + url);
        }
        if (!"https".equalsIgnoreCase(uri.getScheme())) {
            throw new IllegalArgumentException("Only https:// URLs are allowed.");
        }
        String host = uri.getHost() == null ? "" : uri.getHost().toLowerCase(Locale.ROOT);
        boolean allowed = Config.ALLOWED_HOSTS.get().stream().anyMatch(h -> h.equalsIgnoreCase(host));
        if (!allowed) {
            throw new IllegalArgumentException("Host '" + host + "' is not in the allowed hosts list.");
        }

        int maxBytes = Config.MAX_IMAGE_BYTES.get();
        HttpRequest request = HttpRequest.newBuilder(uri).timeout(Duration.ofSeconds(30)).GET().build();
        HttpResponse<InputStream> response;
        try {
            response = HTTP_CLIENT.send(request, HttpResponse.BodyHandlers.ofInputStream());
        } catch (IOException e) {
            // A refused or failed connection often has no message of its own.
            throw new IOException("Could not reach " + host + " (" + e.getClass().getSimpleName() + ").", e);
        }
        byte[] body;
        try (InputStream in = response.body()) {
            if (response.statusCode() != 200) {
                throw new IOException("The server answered HTTP " + response.statusCode() + ".");
            }
            // Reading stops one byte past the limit, so an oversized body is never held whole.
            body = in.readNBytes(maxBytes + 1);
        }
        if (body.length > maxBytes) {
            throw new IOException("The image is larger than " + maxBytes + " bytes.");
        }

        BufferedImage image = ImageIO.read(new ByteArrayInputStream(body));
        if (image == null) {
            throw new IOException("The file is not a readable image.");
        }
        if (image.getWidth() > Config.MAX_PIXEL_WIDTH.get() || image.getHeight() > Config.MAX_PIXEL_HEIGHT.get()) {
            throw new IOException("The image is " + image.getWidth() + "x" + image.getHeight()
                    + " pixels; the limit is " + Config.MAX_PIXEL_WIDTH.get() + "x" + Config.MAX_PIXEL_HEIGHT.get() + ".");
        }

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        byte[] pngBytes = png.toByteArray();
        // Clients refuse transfers larger than maxImageBytes, so the stored PNG must fit too.
        if (pngBytes.length > maxBytes) {
            throw new IOException("The image is larger than " + maxBytes + " bytes as PNG.");
        }

        Files.createDirectories(folder());
        Path temp = Files.createTempFile(folder(), name, ".tmp");
        Files.write(temp, pngBytes);
        Files.move(temp, file(name), StandardCopyOption.REPLACE_EXISTING);
        return new DownloadedImage(name, image.getWidth(), image.getHeight(), pngBytes);
    }
}
