/*
 * Fetches a JSON list of paintings from a website API and shows it as a searchable, scrolling list
 * in which each row has a preview image and a Create button. init builds the widgets and calls
 * loadPaintings. Its async HTTP callback either switches the screen to an access-denied overlay,
 * when the reply is a JSON object with an "error" key, or fills allPaintings on the client thread.
 * refreshList then filters that list by the search text into the list widget. Each row starts its
 * preview download the first time it is drawn, on a four-thread pool; files are cached on disk,
 * registered textures are kept in cachedTextures by painting id, and the downloading set stops a
 * second fetch of the same id.
 */
package obrivia.custompaintings.client.gui;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mojang.blaze3d.platform.NativeImage;

import obrivia.custompaintings.DreamcraftNetworksCustomPaintings;
import obrivia.custompaintings.MessageCompat;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.ObjectSelectionList;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Util;

public class BrowsePaintings extends Screen {

    /**
     * Chosen once in the constructor from the mode and target UUID; Refresh always refetches this
     * same URL.
     */
    private final String API_URL;

    private static final Gson gson = new Gson();
    /**
     * Shared by every screen instance, for both the list request and the image downloads; it
     * follows every redirect the server sends.
     */
    private static final HttpClient httpClient = HttpClient.newBuilder()
            .followRedirects(HttpClient.Redirect.ALWAYS)
            .build();

    /**
     * Each screen gets its own pool, which removed() shuts down.
     */
    private final ExecutorService imageExecutor = Executors.newFixedThreadPool(4);
    /**
     * Ids whose preview is being fetched or decoded; worker threads remove ids from it, so it is a
     * concurrent set.
     */
    private final Set<Integer> downloading = ConcurrentHashMap.newKeySet();

    private PaintingList paintingList;
    private EditBox searchBox;

    private Button nsfwWarningButton;
    private String warningUrl;

    private final List<PaintingEntry> allPaintings = new ArrayList<>();
    /**
     * Outlives the row objects that refreshList rebuilds, so a new row for an id that is already
     * loaded reuses its texture instead of downloading again.
     */
    private final Map<Integer, Identifier> cachedTextures = new ConcurrentHashMap<>();

    /**
     * Set only on the client thread and cleared on each outcome of a fetch: error reply, parsed
     * list, parse exception or HTTP failure.
     */
    private boolean loading = false;
    private final boolean nsfwMode;
    private final String targetUuid;

    private boolean nsfwAccessDenied = false;
    /**
     * Replaced by the server's error text when access is refused.
     */
    private String nsfwDeniedMessage = "You must enable nsfw mode on the website.";

    private int buttonY;
    private static final int BUTTON_HEIGHT = 20;

    /**
     * A non-null targetUuid picks the plain title even when it is empty, but the URL choice below
     * treats an empty UUID as absent; so ("", true) is titled "Browse Paintings" yet fetches the
     * NSFW list.
     */
    public BrowsePaintings(boolean nsfwMode, String targetUuid) {
        super(Component.literal(
                targetUuid != null ? "Browse Paintings" :
                        nsfwMode ? "Browse NSFW Paintings" : "Browse Public Paintings"));

        this.nsfwMode = nsfwMode;
        this.targetUuid = targetUuid;

        // The site root can be overridden with the system property custompaintings.websiteUrl.
        String BASE_DOMAIN = System.getProperty("custompaintings.websiteUrl", "https://paintings.example");
        String baseUrl;

        // A target UUID lists that player's own paintings, with the nsfw flag passed through as a
        // query parameter.
        if (targetUuid != null && !targetUuid.isEmpty()) {
            if (nsfwMode) {
                baseUrl = BASE_DOMAIN + "/api/paintings/mine/?uuid=" + targetUuid + "&nsfw=1&nsfwcheck=yes";
            } else {
                baseUrl = BASE_DOMAIN + "/api/paintings/mine/?uuid=" + targetUuid + "&nsfw=0";
            }
        } else {
            // This branch needs a player in the world, because it reads the viewer's UUID.
            if (nsfwMode) {
                // The website checks the viewing player's own NSFW permission, so it gets their UUID in
                // the profile API's form: 32 lower-case hex digits without dashes.
                baseUrl = BASE_DOMAIN + "/api/paintings/nsfw/?uuid="
                        + Minecraft.getInstance().player.getUUID().toString().replace("-", "");
            } else {
                baseUrl = BASE_DOMAIN + "/api/paintings/";
            }
        }

        this.API_URL = baseUrl;
        System.out.println("[CustomPaintings] BROWSE - nsfw=" + nsfwMode + ", targetUuid=" + targetUuid + ", URL=" + API_URL);
    }

    /**
     * Both shorter constructors browse the public list with no target UUID unless nsfwMode is
     * passed.
     */
    public BrowsePaintings(boolean nsfwMode) {
        this(nsfwMode, null);
    }

    public BrowsePaintings() {
        this(false, null);
    }

    @Override
    protected void init() {
        int centerX = this.width / 2;

        searchBox = new EditBox(this.font, centerX - 150, 22, 300, 20, Component.literal("Search"));
        // Each edit only refilters the paintings already fetched; it starts no new request.
        searchBox.setResponder(s -> refreshList());
        this.addRenderableWidget(searchBox);

        buttonY = this.height - 25;

        // The list runs from y 50 down to 5 px above the buttons, with 52 px rows; for example, a
        // height of 240 gives buttonY 215 and a list from 50 to 210.
        paintingList = new PaintingList(this.minecraft, this.width, this.height, 50, buttonY - 5, 52);
        this.addRenderableWidget(paintingList);

        this.addRenderableWidget(Button.builder(Component.literal("Refresh"), b -> loadPaintings())
                .bounds(centerX - 155, buttonY, 150, BUTTON_HEIGHT).build());

        this.addRenderableWidget(Button.builder(Component.literal("Close"), b -> onClose())
                .bounds(centerX + 5, buttonY, 150, BUTTON_HEIGHT).build());

        // Falls back to a fixed dashboard URL when the error reply has no website_url;
        // extractRenderState moves the button into the overlay box on each frame.
        nsfwWarningButton = Button.builder(
                Component.literal("Go to website"),
                b -> Util.getPlatform().openUri(
                        warningUrl != null ? warningUrl : "https://paintings.example/dashboard/"
                )
        ).bounds(centerX - 100, (this.height / 2) + 20, 200, BUTTON_HEIGHT).build();

        nsfwWarningButton.visible = false;
        this.addRenderableWidget(nsfwWarningButton);

        loadPaintings();
    }

    private void loadPaintings() {
        // A Refresh click while a request is still pending is ignored.
        if (loading) return;
        loading = true;
        nsfwAccessDenied = false;

        // Both lists are emptied before the request, so stale rows vanish while it loads.
        allPaintings.clear();
        paintingList.clearAll();

        Minecraft mc = Minecraft.getInstance();
        if (mc.player != null)
            MessageCompat.display(mc.player, Component.literal("§7Fetching: §f" + API_URL), false);
        System.out.println("[CustomPaintings] FETCHING: " + API_URL);

        HttpRequest request = HttpRequest.newBuilder()
                .uri(URI.create(API_URL))
                .header("Accept", "application/json")
                .GET()
                .build();

        httpClient.sendAsync(request, HttpResponse.BodyHandlers.ofString())
                .thenApply(HttpResponse::body)
                .thenAccept(json -> {
                    try {
                        // Only a JSON object whose text contains "error" counts as a refusal; a
                        // top-level array goes on to be parsed as paintings.
                        if (json.trim().startsWith("{") && json.contains("\"error\"")) {
                            Map<String, Object> errorResp = gson.fromJson(json, Map.class);
                            // Screen fields and the button are changed on the client thread, not
                            // on the HTTP callback thread.
                            Minecraft.getInstance().execute(() -> {
                                nsfwAccessDenied = true;
                                nsfwDeniedMessage = (String) errorResp.get("error");
                                warningUrl = errorResp.containsKey("website_url")
                                        ? (String) errorResp.get("website_url")
                                        : null;
                                nsfwWarningButton.visible = true;
                                loading = false;
                            });
                            return;
                        }

                        // The TypeToken keeps the generic element type, so Gson builds
                        // PaintingEntry objects by matching JSON keys to field names.
                        Type type = new TypeToken<List<PaintingEntry>>() {}.getType();
                        List<PaintingEntry> list = gson.fromJson(json, type);

                        // A null result leaves allPaintings empty and still refreshes the list.
                        if (list != null) {
                            System.out.println("[CustomPaintings] Loaded " + list.size() + " paintings");
                        }

                        // The list is read and cleared on the client thread, so it is filled there
                        // too.
                        Minecraft.getInstance().execute(() -> {
                            if (list != null) allPaintings.addAll(list);
                            refreshList();
                            loading = false;
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                        Minecraft.getInstance().execute(() -> loading = false);
                    }
                })
                .exceptionally(ex -> {
                    System.err.println("[CustomPaintings] HTTP FAILED: " + ex.getMessage());

                    Minecraft.getInstance().execute(() -> {
                        loading = false;
                        if (Minecraft.getInstance().player != null) {
                            MessageCompat.display(
                                    Minecraft.getInstance().player,
                                    Component.literal("§cFailed: " + ex.getCause().getMessage())
                                            .withStyle(ChatFormatting.RED),
                                    true
                            );
                        }
                    });
                    // Returning null completes the chain normally once the failure is handled.
                    return null;
                });
    }

    /**
     * Matches case-insensitively as a substring of the username or save_name, and an empty query
     * keeps every painting; for example, "sun" matches save_name "Sunset".
     */
    private void refreshList() {
        // Guards calls made before init has created the list widget.
        if (paintingList == null) return;
        paintingList.clearAll();
        String q = searchBox.getValue().toLowerCase(Locale.ROOT);

        for (PaintingEntry e : allPaintings) {
            if (q.isEmpty() || e.username.toLowerCase().contains(q) || e.save_name.toLowerCase().contains(q)) {
                // Rows are always new objects, so each one picks up its texture again from
                // cachedTextures.
                paintingList.addPaintingEntry(new PaintingListEntry(e));
            }
        }
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        // Widgets are drawn first, so the loading text and the overlay appear on top of them.
        super.extractRenderState(g, mouseX, mouseY, partialTick);

        if (loading) {
            g.centeredText(this.font, "Loading...", this.width / 2, this.height / 2, 0xFFFFFFFF);
        }

        if (nsfwAccessDenied) {
            // Dims the whole screen, then centres a 300 by 100 box; with a 400 by 240 screen the
            // box starts at (50, 70) and the button lands at (100, 130).
            g.fill(0, 0, this.width, this.height, 0xAA000000);

            int boxW = 300;
            int boxH = 100;
            int boxX = (this.width - boxW) / 2;
            int boxY = (this.height - boxH) / 2;

            g.fill(boxX, boxY, boxX + boxW, boxY + boxH, 0xFF202020);
            g.textWithWordWrap(this.font, Component.literal(nsfwDeniedMessage), boxX + 10, boxY + 15, boxW - 20, 0xFFFFFFFF);

            nsfwWarningButton.setX(boxX + (boxW - 200) / 2);
            nsfwWarningButton.setY(boxY + 60);
        }
    }

    @Override
    public void onClose() {
        // Setting a null screen returns the player to the game.
        Minecraft.getInstance().setScreenAndShow(null);
    }

    @Override
    public void removed() {
        // Each screen has its own preview threads, so they end once it is replaced or closed. A
        // download already queued still finishes.
        imageExecutor.shutdown();
    }

    /**
     * Filled by Gson from the API array; each field name must match its JSON key.
     */
    public static class PaintingEntry {
        public int id;
        public String username;
        public String save_name;
        public String public_url;
        public int preview_width_blocks;
        public int preview_length_blocks;
    }

    /**
     * Takes a top and a bottom edge and passes the difference as the list height, keeping the
     * bottom for getBottom.
     */
    private class PaintingList extends ObjectSelectionList<PaintingListEntry> {
        private final int listBottom;

        public PaintingList(Minecraft mc, int w, int h, int t, int b, int row) {
            super(mc, w, b - t, t, row);
            this.listBottom = b;
        }

        public void addPaintingEntry(PaintingListEntry e) {
            this.addEntry(e);
        }

        public void clearAll() {
            this.clearEntries();
        }

        @Override
        public int getRowWidth() {
            // Rows are 340 px wide, and the scrollbar sits at centre + 170, the right edge of a
            // centred row.
            return 340;
        }

        @Override
        protected int scrollBarX() {
            return BrowsePaintings.this.width / 2 + 170;
        }

        public int getBottom() {
            return this.listBottom;
        }
    }

    private class PaintingListEntry extends ObjectSelectionList.Entry<PaintingListEntry> {

        private final PaintingEntry entry;
        private Identifier texture;

        /**
         * Written during rendering and read by mouseClicked; until a row is drawn they stay 0, so
         * the hit test uses the top-left corner.
         */
        private int buttonX;
        private int buttonY;
        private static final int BUTTON_W = 110;
        private static final int BUTTON_H = 20;

        public PaintingListEntry(PaintingEntry e) {
            this.entry = e;
        }

        /**
         * Sends "custompainting get <url> <name>", then opens chat prefilled with the create
         * command for the player to finish; for example, save_name "lake" at 3 by 2 gives
         * "/custompainting create lake 3 2".
         */
        private void runCommands() {
            Minecraft mc = Minecraft.getInstance();
            if (mc.player == null) return;

            mc.player.connection.sendCommand(
                    "custompainting get " + entry.public_url + " " + entry.save_name
            );

            mc.execute(() -> {
                mc.setScreenAndShow(
                        new ChatScreen(
                                "/custompainting create " + entry.save_name + " " +
                                        entry.preview_width_blocks + " " + entry.preview_length_blocks,
                                false
                        )
                );
            });
        }

        @Override
        public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
            double mouseX = event.x();
            double mouseY = event.y();
            int button = event.button();

            // Bounds are inclusive on every side of the 110 by 20 button drawn in extractContent.
            if (mouseX >= buttonX && mouseX <= buttonX + BUTTON_W && mouseY >= buttonY && mouseY <= buttonY + BUTTON_H) {
                runCommands();
                return true;
            }

            return super.mouseClicked(event, doubleClick);
        }

        @Override
        public void extractContent(GuiGraphicsExtractor g, int mx, int my, boolean hover, float pt) {
            int x = this.getContentX();
            int y = this.getContentY();
            int w = this.getContentWidth();
            int h = this.getContentHeight();

            // While the denial overlay is up, rows draw nothing and start no downloads.
            if (nsfwAccessDenied) return;

            int px = x + 6;
            int py = y + 6;

            // Start at most one download per painting id
            if (texture == null) {
                // The shared cache is checked first; downloading.add returns false if another row
                // already claimed this id.
                texture = cachedTextures.get(entry.id);
                if (texture == null && downloading.add(entry.id)) download(entry);
            }

            g.fill(x, y, x + w, y + h, hover ? 0x55FFFFFF : 0x33000000);

            if (texture != null) {
                // The whole texture, UV 0 to 1, is squeezed into a 40 by 40 square whatever its
                // aspect ratio.
                g.blit(texture, px, py, 40, 40, 0.0f, 1.0f, 0.0f, 1.0f);
            }

            g.text(font, entry.save_name, x + 55, y + 6, 0xFFFFFFFF);
            g.text(font, "By " + entry.username, x + 55, y + 18, 0xFFAAAAAA);
            g.text(font, entry.preview_width_blocks + " x " + entry.preview_length_blocks + " blocks", x + 55, y + 30, 0xFFCCCCCC);

            // Places the button 10 px in from the row's right edge; a row at x 30 that is 340 wide
            // puts it at x 210.
            this.buttonX = x + w - BUTTON_W - 10;
            this.buttonY = y + 16;

            boolean hoverBtn = mx >= buttonX && mx <= buttonX + BUTTON_W && my >= buttonY && my <= buttonY + BUTTON_H;
            g.fill(buttonX, buttonY, buttonX + BUTTON_W, buttonY + BUTTON_H, hoverBtn ? 0xFF505050 : 0xFF303030);

            Component text = Component.literal("Create");
            // Centres the label using the font's measured width.
            g.text(font, text, buttonX + (BUTTON_W - font.width(text)) / 2, buttonY + 6, 0xFFFFFFFF);
        }

        private void download(PaintingEntry entry) {
            imageExecutor.submit(() -> {
                try {
                    Files.createDirectories(getCacheDir());
                    Path cacheDir = getCacheDir().toAbsolutePath().normalize();
                    // The file is named "<id>_<save_name>.png"; after normalising, a name such as
                    // "a/../../x" resolves outside the cache folder and the startsWith check drops
                    // it.
                    Path file = cacheDir.resolve(entry.id + "_" + entry.save_name + ".png").normalize();
                    if (!file.startsWith(cacheDir)) {
                        downloading.remove(entry.id);
                        return;
                    }

                    byte[] data;
                    // A cached file is used as it is, with no request made to the server.
                    if (Files.exists(file)) {
                        data = Files.readAllBytes(file);
                    } else {
                        HttpResponse<byte[]> res = httpClient.send(
                                HttpRequest.newBuilder().uri(URI.create(entry.public_url)).GET().build(),
                                HttpResponse.BodyHandlers.ofByteArray()
                        );

                        // An error status carries an error page, not an image. It is not cached,
                        // and the attempt fails like any other.
                        if (res.statusCode() != 200) throw new IOException("HTTP " + res.statusCode());
                        data = res.body();
                        // Only a non-empty body is written to disk.
                        if (data != null && data.length > 0) Files.write(file, data);
                    }

                    // Releasing the claim lets a later frame try again.
                    if (data == null || data.length == 0) {
                        downloading.remove(entry.id);
                        return;
                    }

                    try (InputStream in = new ByteArrayInputStream(data)) {
                        // Decoding happens on the worker thread, away from rendering.
                        NativeImage img = NativeImage.read(in);

                        // The texture, its registration and the fields read during rendering are
                        // only touched on the client thread. The worker thread only decodes the
                        // image and then queues this step.
                        Minecraft.getInstance().execute(() -> {
                            DynamicTexture tex = new DynamicTexture(() -> "Custom painting preview", img);
                            // The id depends only on the painting id, so every screen registers
                            // that painting's preview under the same name.
                            Identifier textureId = Identifier.fromNamespaceAndPath(
                                    DreamcraftNetworksCustomPaintings.MODID,
                                    "preview/" + entry.id
                            );

                            Minecraft.getInstance().getTextureManager().register(textureId, tex);
                            cachedTextures.put(entry.id, textureId);
                            // Only this row gets the field set; other rows for the same id find it
                            // in cachedTextures.
                            texture = textureId;
                            downloading.remove(entry.id);
                        });
                    }

                } catch (Exception e) {
                    // Any failure releases the claim, so the next frame that draws the row starts
                    // a new attempt.
                    downloading.remove(entry.id);
                }
            });
        }

        @Override
        public Component getNarration() {
            // Screen narration reads out only the painting's save name.
            return Component.literal(entry.save_name);
        }
    }

    private static Path getCacheDir() {
        // Preview files live under the game directory at obrivia/custompaintings/cache.
        return Minecraft.getInstance().gameDirectory.toPath().resolve("obrivia/custompaintings/cache/");
    }
}
