/*
 * A client-side screen that edits one painting entity, identified by entityId, through four views:
 * MAIN (resize, destroy, close), SETTINGS (a menu), FRAME (border style, thickness and RGB colour)
 * and PLAQUE. init creates every widget once, and several share screen positions;
 * updateButtonStates then sets visible and active from viewMode so that only the current view's
 * controls show. Resize and destroy only send requests to the server, and the shown size changes
 * only when updatePaintingData is called. Each frame edit rebuilds frameData, sanitizes it, sends
 * the whole record with sendFrameUpdate and then refreshes the controls; updateFrameData applies
 * data that comes in.
 */
package obrivia.custompaintings.client;

import obrivia.custompaintings.DreamcraftNetworksCustomPaintings;
import obrivia.custompaintings.network.CustomPaintingPayloads;
import obrivia.custompaintings.network.PaintingFramePayloads;
import obrivia.custompaintings.painting.PaintingFrame;
import obrivia.custompaintings.painting.PaintingFrameData;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class CustomPaintingDestroyScreen extends Screen {
    /**
     * Holds defaults until updateFrameData supplies real data, so controls built in init before
     * any data arrives show default values.
     */
    private PaintingFrameData frameData = PaintingFrameData.defaults();

    /**
     * Fixed for the life of the screen and sent with every resize, destroy and frame payload.
     */
    private final int entityId;
    private String imageName;
    /**
     * Read each frame for the size labels and by updateButtonStates to decide whether the shrink
     * buttons are enabled.
     */
    private int widthBlocks;
    private int heightBlocks;
    /**
     * Every screen opens on the MAIN view; the button handlers change this field and then call
     * updateButtonStates.
     */
    private ViewMode viewMode = ViewMode.MAIN;

    private EditBox plaqueTextBox;
    private EditBox borderRedBox;
    private EditBox borderGreenBox;
    private EditBox borderBlueBox;
    private Button applyBorderColorButton;
    private Button widthMinusButton;
    private Button widthPlusButton;
    private Button heightMinusButton;
    private Button heightPlusButton;
    private Button destroyButton;
    private Button doneButton;
    private Button settingsButton;
    private Button settingsFrameButton;
    private Button settingsPlaqueButton;
    private Button settingsBackButton;
    private Button borderStyleButton;
    private Button borderThicknessMinusButton;
    private Button borderThicknessPlusButton;
    private Button frameBackButton;
    private Button plaqueEnabledButton;
    private Button plaqueShapeButton;
    private Button plaqueBackButton;

    /**
     * Stores the painting's current name and size; widgets are not built here but in init, once
     * the screen has its width and height.
     */
    public CustomPaintingDestroyScreen(int entityId, String imageName, int widthBlocks, int heightBlocks) {
        super(Component.literal("Custom Painting"));
        this.entityId = entityId;
        this.imageName = imageName;
        this.widthBlocks = widthBlocks;
        this.heightBlocks = heightBlocks;
    }

    /**
     * Returns the id given at construction, which never changes.
     */
    public int getEntityId() {
        return entityId;
    }

    /**
     * Replaces the shown name and size, then recomputes enabled states; for example, width
     * dropping from 2 to 1 disables the width shrink button. The labels read these fields every
     * frame, so no redraw call is needed.
     */
    public void updatePaintingData(String imageName, int widthBlocks, int heightBlocks) {
        this.imageName = imageName;
        this.widthBlocks = widthBlocks;
        this.heightBlocks = heightBlocks;
        updateButtonStates();
    }

    /**
     * Incoming data is sanitized before use, so every later copy starts from a sanitized record.
     */
    public void updateFrameData(PaintingFrameData frameData) {
        this.frameData = frameData.sanitized();

        // The box is null before init runs; init seeds it from frameData itself.
        if (plaqueTextBox != null) {
            String current = plaqueTextBox.getValue();
            String updated = this.frameData.plaqueText();

            // EditBox.setValue fires the responder installed in init, and that responder sends the
            // frame back to the server. Writing only when the text differs avoids echoing an
            // unchanged value and moving the user's cursor while they type.
            if (!current.equals(updated)) {
                plaqueTextBox.setValue(updated);
            }
        }

        syncBorderColorBoxesFromFrameData();

        updateButtonStates();
    }

    /**
     * Sends the complete frame record rather than the changed field, so the server receives
     * whatever frameData holds at the time of the call.
     */
    private void sendFrameUpdate() {
        PaintingFramePayloads.sendUpdatePaintingFrameToServer(this.entityId, this.frameData);
    }

    /**
     * Writes the stored colour into the three RGB boxes. It returns early before init, when the
     * boxes do not exist yet.
     */
    private void syncBorderColorBoxesFromFrameData() {
        if (borderRedBox == null || borderGreenBox == null || borderBlueBox == null) {
            return;
        }

        // Unpacks 0xRRGGBB into 0–255 channels and ignores the top byte; for example, 0x3366CC
        // gives 51, 102 and 204.
        int color = frameData.borderColor();
        int r = (color >> 16) & 0xFF;
        int g = (color >> 8) & 0xFF;
        int b = color & 0xFF;

        borderRedBox.setValue(Integer.toString(r));
        borderGreenBox.setValue(Integer.toString(g));
        borderBlueBox.setValue(Integer.toString(b));
    }

    /**
     * Turns one box's text into a channel value. Anything that does not parse, such as an empty
     * box or "abc", becomes 0 through the catch.
     */
    private static int parseColorChannel(String value) {
        try {
            // Trimming accepts padded input. Clamping maps "300" to 255 and "-5" to 0; the
            // three-character limit on the boxes keeps entered values within -99 to 999.
            return clampChannel(Integer.parseInt(value.trim()));
        } catch (Exception ignored) {
            return 0;
        }
    }

    private static int clampChannel(int value) {
        return Math.max(0, Math.min(255, value));
    }

    /**
     * Runs when Apply Color is pressed. Typing in the RGB boxes alone changes nothing until this
     * is called.
     */
    private void applyBorderColorFromInputs() {
        int r = parseColorChannel(borderRedBox.getValue());
        int g = parseColorChannel(borderGreenBox.getValue());
        int b = parseColorChannel(borderBlueBox.getValue());

        // Normalize displayed values after parse/clamp.
        borderRedBox.setValue(Integer.toString(r));
        borderGreenBox.setValue(Integer.toString(g));
        borderBlueBox.setValue(Integer.toString(b));

        // Packs the channels with no alpha byte; for example, 255, 128 and 0 give 0xFF8000. The
        // swatch in extractRenderState adds opaque alpha only when drawing.
        int color = (r << 16) | (g << 8) | b;
        // Copies every other field unchanged, so only the border colour differs from the previous
        // record.
        frameData = new PaintingFrameData(
                frameData.borderStyle(),
                color,
                frameData.borderThickness(),
                frameData.plaqueEnabled(),
                frameData.plaqueShape(),
                frameData.plaqueText(),
                frameData.plaqueColor(),
                frameData.plaqueTextColor(),
                frameData.plaqueTextGlowing()
        ).sanitized();

        // The update is sent before the button refresh, so the server sees the same sanitized
        // record the screen now shows.
        sendFrameUpdate();
        updateButtonStates();
    }

    @Override
    protected void init() {
        // All widget bounds are offsets from the screen centre. Minecraft calls init again when
        // the window is resized, which rebuilds every widget and reassigns these fields.
        int centerX = this.width / 2;
        int centerY = this.height / 2;

        // Sends a delta of one block rather than a new size. widthBlocks stays the same until
        // updatePaintingData reports the server's result.
        this.widthMinusButton = this.addRenderableWidget(Button.builder(Component.literal("<"), button -> {
            CustomPaintingPayloads.sendResizePaintingToServer(this.entityId, -1, 0);
        }).bounds(centerX - 90, centerY - 30,20, 20).build());

        this.widthPlusButton = this.addRenderableWidget(Button.builder(Component.literal(">"), button -> {
            CustomPaintingPayloads.sendResizePaintingToServer(this.entityId, 1, 0);
        }).bounds(centerX + 70, centerY - 30,20, 20).build());

        this.heightMinusButton = this.addRenderableWidget(Button.builder(Component.literal("<"), button -> {
            CustomPaintingPayloads.sendResizePaintingToServer(this.entityId, 0, -1);
        }).bounds(centerX - 90, centerY - 4,20, 20).build());

        this.heightPlusButton = this.addRenderableWidget(Button.builder(Component.literal(">"), button -> {
            CustomPaintingPayloads.sendResizePaintingToServer(this.entityId, 0, 1);
        }).bounds(centerX + 70, centerY - 4,20, 20).build());

        // Switches views only. The widgets already exist, so updateButtonStates just changes which
        // ones show.
        this.settingsButton = this.addRenderableWidget(Button.builder(Component.literal("⚙"), button -> {
            this.viewMode = ViewMode.SETTINGS;
            updateButtonStates();
        }).bounds(centerX + 110, centerY - 72,20, 20).build());

        // Sends the destroy request and then closes the screen at once, without waiting for any
        // reply.
        this.destroyButton = this.addRenderableWidget(Button.builder(Component.literal("Destroy Painting"), button -> {
            CustomPaintingPayloads.sendDestroyPaintingToServer(this.entityId);

            if (this.minecraft != null) {
                this.minecraft.setScreenAndShow(null);
            }
        }).bounds(centerX - 100, centerY + 28, 200, 20).build());

        // Closes without sending anything, because frame edits are sent as each one is made.
        this.doneButton = this.addRenderableWidget(Button.builder(Component.literal("Done"), button -> {
            if (this.minecraft != null) {
                this.minecraft.setScreenAndShow(null);
            }
        }).bounds(centerX - 100, centerY + 54, 200, 20).build());

        this.settingsFrameButton = this.addRenderableWidget(Button.builder(Component.literal("Frame Settings"), button -> {
            this.viewMode = ViewMode.FRAME;
            updateButtonStates();
        }).bounds(centerX - 100, centerY - 10, 200, 20).build());

        this.settingsPlaqueButton = this.addRenderableWidget(Button.builder(Component.literal("Plaque Settings"), button -> {
        }).bounds(centerX - 100, centerY + 16, 200, 20).build());

        // Returns from the settings menu to the MAIN view.
        this.settingsBackButton = this.addRenderableWidget(Button.builder(Component.literal("Back"), button -> {
            this.viewMode = ViewMode.MAIN;
            updateButtonStates();
        }).bounds(centerX - 100, centerY + 48, 200, 20).build());

        // Parses the current style name, advances it with next() and stores its serialized name,
        // so pressing repeatedly steps through the styles in the order next() defines.
        this.borderStyleButton = this.addRenderableWidget(Button.builder(Component.literal("Style"), button -> {
            PaintingFrame.BorderStyle next = PaintingFrame.BorderStyle.fromName(frameData.borderStyle()).next();
            frameData = new PaintingFrameData(
                    next.serializedName(),
                    frameData.borderColor(),
                    frameData.borderThickness(),
                    frameData.plaqueEnabled(),
                    frameData.plaqueShape(),
                    frameData.plaqueText(),
                    frameData.plaqueColor(),
                    frameData.plaqueTextColor(),
                    frameData.plaqueTextGlowing()
            ).sanitized();
            sendFrameUpdate();
            updateButtonStates();
        }).bounds(centerX - 100, centerY - 20, 80, 20).build());

        // Lowers thickness but floors it at 1 here; updateButtonStates also disables this button
        // when thickness is 1.
        this.borderThicknessMinusButton = this.addRenderableWidget(Button.builder(Component.literal("<"), button -> {
            frameData = new PaintingFrameData(
                    frameData.borderStyle(),
                    frameData.borderColor(),
                    Math.max(1, frameData.borderThickness() - 1),
                    frameData.plaqueEnabled(),
                    frameData.plaqueShape(),
                    frameData.plaqueText(),
                    frameData.plaqueColor(),
                    frameData.plaqueTextColor(),
                    frameData.plaqueTextGlowing()
            ).sanitized();
            sendFrameUpdate();
            updateButtonStates();
        }).bounds(centerX - 100, centerY + 12, 20, 20).build());

        // Raises thickness by one with no cap in this class; whatever sanitized() returns is what
        // gets stored and sent.
        this.borderThicknessPlusButton = this.addRenderableWidget(Button.builder(Component.literal(">"), button -> {
            frameData = new PaintingFrameData(
                    frameData.borderStyle(),
                    frameData.borderColor(),
                    frameData.borderThickness() + 1,
                    frameData.plaqueEnabled(),
                    frameData.plaqueShape(),
                    frameData.plaqueText(),
                    frameData.plaqueColor(),
                    frameData.plaqueTextColor(),
                    frameData.plaqueTextGlowing()
            ).sanitized();
            sendFrameUpdate();
            updateButtonStates();
        }).bounds(centerX + 80, centerY + 12, 20, 20).build());

        // The three boxes sit side by side at 63-pixel steps on the same row and are filled from
        // frameData by the sync call near the end of init.
        this.borderRedBox = this.addRenderableWidget(new EditBox(this.font, centerX - 100, centerY + 44, 58, 20, Component.literal("R")));
        this.borderGreenBox = this.addRenderableWidget(new EditBox(this.font, centerX - 37, centerY + 44, 58, 20, Component.literal("G")));
        this.borderBlueBox = this.addRenderableWidget(new EditBox(this.font, centerX + 26, centerY + 44, 58, 20, Component.literal("B")));

        this.borderRedBox.setHint(Component.literal("R"));
        this.borderGreenBox.setHint(Component.literal("G"));
        this.borderBlueBox.setHint(Component.literal("B"));

        // A limit of three characters is enough for 255 and keeps parsed values small before
        // clamping.
        this.borderRedBox.setMaxLength(3);
        this.borderGreenBox.setMaxLength(3);
        this.borderBlueBox.setMaxLength(3);

        // The only path from the RGB boxes to frameData; its 184-pixel width leaves room for the
        // colour swatch drawn to its right.
        this.applyBorderColorButton = this.addRenderableWidget(Button.builder(Component.literal("Apply Color"), button -> applyBorderColorFromInputs()).bounds(centerX - 100, centerY + 70, 184, 20).build());

        // Goes back one level to SETTINGS, not to MAIN.
        this.frameBackButton = this.addRenderableWidget(Button.builder(Component.literal("Back"), button -> {
            this.viewMode = ViewMode.SETTINGS;
            updateButtonStates();
        }).bounds(centerX - 100, centerY + 108, 200, 20).build());

        // Flips plaqueEnabled. The refresh that follows also changes whether the shape button and
        // the text box are usable.
        this.plaqueEnabledButton = this.addRenderableWidget(Button.builder(Component.literal("Plaque"), button -> {
            frameData = new PaintingFrameData(
                    frameData.borderStyle(),
                    frameData.borderColor(),
                    frameData.borderThickness(),
                    !frameData.plaqueEnabled(),
                    frameData.plaqueShape(),
                    frameData.plaqueText(),
                    frameData.plaqueColor(),
                    frameData.plaqueTextColor(),
                    frameData.plaqueTextGlowing()
            ).sanitized();
            sendFrameUpdate();
            updateButtonStates();
        }).bounds(centerX - 100, centerY - 20, 80, 20).build());

        // Cycles the plaque shape the same way the Style button cycles border styles, through
        // fromName and then next().
        this.plaqueShapeButton = this.addRenderableWidget(Button.builder(Component.literal("Shape"), button -> {
            PaintingFrame.PlaqueShape next = PaintingFrame.PlaqueShape.fromName(frameData.plaqueShape()).next();
            frameData = new PaintingFrameData(
                    frameData.borderStyle(),
                    frameData.borderColor(),
                    frameData.borderThickness(),
                    frameData.plaqueEnabled(),
                    next.serializedName(),
                    frameData.plaqueText(),
                    frameData.plaqueColor(),
                    frameData.plaqueTextColor(),
                    frameData.plaqueTextGlowing()
            ).sanitized();
            sendFrameUpdate();
            updateButtonStates();
        }).bounds(centerX - 100, centerY + 12, 80, 20).build());

        // Seeded from frameData at build time, since updateFrameData cannot write to a box that
        // does not exist yet.
        this.plaqueTextBox = this.addRenderableWidget(new EditBox(this.font, centerX - 100, centerY + 70, 200, 20, Component.literal("Plaque Text")));
        this.plaqueTextBox.setValue(frameData.plaqueText());
        this.plaqueTextBox.setHint(Component.literal("Enter plaque text"));
        this.plaqueTextBox.setMaxLength(64);
        // Runs on every text change, so each keystroke rebuilds frameData and sends a full frame
        // update to the server.
        this.plaqueTextBox.setResponder(text -> {
            frameData = new PaintingFrameData(
                    frameData.borderStyle(),
                    frameData.borderColor(),
                    frameData.borderThickness(),
                    frameData.plaqueEnabled(),
                    frameData.plaqueShape(),
                    text,
                    frameData.plaqueColor(),
                    frameData.plaqueTextColor(),
                    frameData.plaqueTextGlowing()
            ).sanitized();
            sendFrameUpdate();
            updateButtonStates();
        });

        this.plaqueBackButton = this.addRenderableWidget(Button.builder(Component.literal("Back"), button -> {
            this.viewMode = ViewMode.SETTINGS;
            updateButtonStates();
        }).bounds(centerX - 100, centerY + 102, 200, 20).build());

        // Runs after all widgets exist, so the RGB boxes show the stored colour even when init
        // runs again after a window resize.
        syncBorderColorBoxesFromFrameData();

        // Without this call every widget from every view would show and be clickable at once,
        // because all of them are created visible.
        this.updateButtonStates();
    }

    /**
     * The single place that maps viewMode and frameData to widget state. Each branch is
     * null-guarded because updatePaintingData and updateFrameData can be called before init.
     */
    private void updateButtonStates() {
        // Plaque settings are currently switched off.
        boolean plaqueRenderingEnabled = DreamcraftNetworksCustomPaintings.DevEnablePlaqueRendering;
        // With the flag off, a PLAQUE view falls back to SETTINGS, so the screen never ends up
        // showing no controls.
        if (!plaqueRenderingEnabled && this.viewMode == ViewMode.PLAQUE) {
            this.viewMode = ViewMode.SETTINGS;
        }

        boolean mainVisible = this.viewMode == ViewMode.MAIN;
        boolean settingsVisible = this.viewMode == ViewMode.SETTINGS;
        boolean frameVisible = this.viewMode == ViewMode.FRAME;
        boolean plaqueVisible = plaqueRenderingEnabled && this.viewMode == ViewMode.PLAQUE;
        // The text box needs both the PLAQUE view and an enabled plaque, so turning the plaque off
        // hides it even inside the plaque view.
        boolean plaqueTextVisible = plaqueVisible && frameData.plaqueEnabled();

        if (this.widthMinusButton != null) {
            this.widthMinusButton.visible = mainVisible;
            // Shrinking is disabled at 1 block, so this screen never asks for a width below 1;
            // growing has no limit here.
            this.widthMinusButton.active = mainVisible && this.widthBlocks > 1;
        }
        if (this.widthPlusButton != null) {
            this.widthPlusButton.visible = mainVisible;
            this.widthPlusButton.active = mainVisible;
        }
        if (this.heightMinusButton != null) {
            this.heightMinusButton.visible = mainVisible;
            this.heightMinusButton.active = mainVisible && this.heightBlocks > 1;
        }
        if (this.heightPlusButton != null) {
            this.heightPlusButton.visible = mainVisible;
            this.heightPlusButton.active = mainVisible;
        }
        if (this.destroyButton != null) {
            this.destroyButton.visible = mainVisible;
            this.destroyButton.active = mainVisible;
        }
        if (this.doneButton != null) {
            this.doneButton.visible = mainVisible;
            this.doneButton.active = mainVisible;
        }

        if (this.settingsButton != null) {
            this.settingsButton.visible = mainVisible;
            this.settingsButton.active = mainVisible;
        }

        if (this.settingsFrameButton != null) {
            this.settingsFrameButton.visible = settingsVisible;
            this.settingsFrameButton.active = settingsVisible;
        }
        if (this.settingsPlaqueButton != null) {
            // Hidden and disabled whenever plaque rendering is off, so the PLAQUE view cannot be
            // reached from this menu in that case.
            this.settingsPlaqueButton.visible = settingsVisible && plaqueRenderingEnabled;
            this.settingsPlaqueButton.active = settingsVisible && plaqueRenderingEnabled;
        }
        if (this.settingsBackButton != null) {
            this.settingsBackButton.visible = settingsVisible;
            this.settingsBackButton.active = settingsVisible;
        }

        if (this.borderStyleButton != null) {
            this.borderStyleButton.visible = frameVisible;
            this.borderStyleButton.active = frameVisible;
        }
        if (this.borderThicknessMinusButton != null) {
            this.borderThicknessMinusButton.visible = frameVisible;
            // Matches the floor of 1 in the thickness minus handler.
            this.borderThicknessMinusButton.active = frameVisible && frameData.borderThickness() > 1;
        }
        if (this.borderThicknessPlusButton != null) {
            this.borderThicknessPlusButton.visible = frameVisible;
            this.borderThicknessPlusButton.active = frameVisible;
        }
        if (this.borderRedBox != null) {
            this.borderRedBox.visible = frameVisible;
            this.borderRedBox.active = frameVisible;
        }
        if (this.borderGreenBox != null) {
            this.borderGreenBox.visible = frameVisible;
            this.borderGreenBox.active = frameVisible;
        }
        if (this.borderBlueBox != null) {
            this.borderBlueBox.visible = frameVisible;
            this.borderBlueBox.active = frameVisible;
        }
        if (this.applyBorderColorButton != null) {
            this.applyBorderColorButton.visible = frameVisible;
            this.applyBorderColorButton.active = frameVisible;
        }
        if (this.frameBackButton != null) {
            this.frameBackButton.visible = frameVisible;
            this.frameBackButton.active = frameVisible;
        }

        if (this.plaqueEnabledButton != null) {
            this.plaqueEnabledButton.visible = plaqueVisible;
            this.plaqueEnabledButton.active = plaqueVisible;
        }
        if (this.plaqueShapeButton != null) {
            this.plaqueShapeButton.visible = plaqueVisible;
            // Shape stays visible in the plaque view but can be clicked only while the plaque is
            // enabled.
            this.plaqueShapeButton.active = plaqueVisible && frameData.plaqueEnabled();
        }
        if (this.plaqueTextBox != null) {
            this.plaqueTextBox.visible = plaqueTextVisible;
            // Editing is turned off along with hiding, so a hidden box that still has focus cannot
            // take keystrokes and send updates.
            this.plaqueTextBox.setEditable(plaqueTextVisible);
            this.plaqueTextBox.active = plaqueTextVisible;
        }
        if (this.plaqueBackButton != null) {
            this.plaqueBackButton.visible = plaqueVisible;
            this.plaqueBackButton.active = plaqueVisible;
        }
    }

    /**
     * Draws widgets through super first, then draws the current view's labels on top, reading
     * fields every frame so changes appear without extra calls.
     */
    @Override
    public void extractRenderState(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(guiGraphics, mouseX, mouseY, partialTick);

        int centerX = this.width / 2;
        int centerY = this.height / 2;

        if (this.viewMode == ViewMode.MAIN) {
            guiGraphics.centeredText(this.font, Component.literal("Custom Painting"), centerX, centerY - 70, 0xFFFFFFFF);
            guiGraphics.centeredText(this.font, Component.literal("Image: " + this.imageName), centerX, centerY - 52, 0xFFAAAAAA);
            // Singular only for exactly 1: "Width: 1 block" but "Width: 3 blocks".
            guiGraphics.centeredText(this.font, Component.literal("Width: " + this.widthBlocks + " block" + (this.widthBlocks == 1 ? "" : "s")), centerX, centerY - 24, 0xFFAAAAAA);
            guiGraphics.centeredText(this.font, Component.literal("Height: " + this.heightBlocks + " block" + (this.heightBlocks == 1 ? "" : "s")), centerX, centerY + 2, 0xFFAAAAAA);
        } else if (this.viewMode == ViewMode.SETTINGS) {
            guiGraphics.centeredText(this.font, Component.literal("Settings"), centerX, centerY - 70, 0xFFFFFFFF);
        } else if (this.viewMode == ViewMode.FRAME) {
            // Unpacked the same way as in syncBorderColorBoxesFromFrameData, so the "Current" line
            // shows the stored colour rather than unapplied box text.
            int color = frameData.borderColor();
            int r = (color >> 16) & 0xFF;
            int g = (color >> 8) & 0xFF;
            int b = color & 0xFF;

            guiGraphics.centeredText(this.font, Component.literal("Frame Settings"), centerX, centerY - 70, 0xFFFFFFFF);
            guiGraphics.centeredText(this.font, Component.literal("Border Style: " + frameData.borderStyle()), centerX + 26, centerY - 14, 0xFFAAAAAA);
            guiGraphics.centeredText(this.font, Component.literal("Border Thickness: " + frameData.borderThickness()), centerX, centerY + 18, 0xFFAAAAAA);
            guiGraphics.centeredText(this.font, Component.literal("Border Color (RGB)"), centerX, centerY + 34, 0xFFAAAAAA);
            guiGraphics.centeredText(this.font, Component.literal("Current: " + r + ", " + g + ", " + b), centerX, centerY + 96, 0xFFAAAAAA);
            // ORing in 0xFF000000 makes the swatch opaque, because the packed colour carries no
            // alpha. The 12-pixel square sits just right of the Apply Color button.
            guiGraphics.fill(centerX + 88, centerY + 70, centerX + 100, centerY + 82, 0xFF000000 | color);
        } else if (this.viewMode == ViewMode.PLAQUE) {
        }
    }

    /**
     * Returning false keeps a single-player world running while this screen is open.
     */
    @Override
    public boolean isPauseScreen() {
        return false;
    }

    /**
     * One value per view; updateButtonStates and extractRenderState both branch on it.
     */
    private enum ViewMode {
        MAIN,
        SETTINGS,
        FRAME,
        PLAQUE
    }
}
