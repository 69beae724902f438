/*
 * Shows a two-mode menu for turning the client's own look options and its bundled mods on or off.
 * In grid mode, cards from the static module list are filtered by the selected category and paged
 * six at a time. Pressing a card's options button switches to settings mode for that card, which
 * lists its toggles eight per page. Every click updates the shared state (category, selected card,
 * page and notice) and then calls rebuildWidgets, so init runs again and rebuilds the buttons from
 * that state. The draw methods repeat the layout math used by init, so the painted boxes line up
 * under the buttons.
 */
package com.jalsaza.client.screen;

import com.jalsaza.client.ThoriumClientConfig;
import com.jalsaza.client.mods.ClientModEntry;
import com.jalsaza.client.mods.ClientModSettings;
import com.jalsaza.client.mods.ClientModToggleManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;

public final class ThoriumModsScreen extends Screen {
    /**
     * The texture is 1024x256, and drawHeader draws it into a 176x44 area; both have a 4:1 aspect
     * ratio.
     */
    private static final Identifier HEADER_LOGO = Identifier.fromNamespaceAndPath("lifesteal", "textures/gui/title/minecraft_title.png");
    private static final int HEADER_LOGO_TEXTURE_WIDTH = 1024;
    private static final int HEADER_LOGO_TEXTURE_HEIGHT = 256;

    private static final int ACCENT = 0xFFE14145;
    private static final int ACCENT_DARK = 0xFF7E1418;
    private static final int PANEL = 0xEA171612;
    private static final int PANEL_DARK = 0xF00D0C0A;
    private static final int PANEL_LIGHT = 0xD734312B;
    private static final int CARD = 0xDD2A2721;
    private static final int CARD_HOVER = 0xE036332C;
    private static final int TEXT = 0xFFF0F1F5;
    private static final int MUTED = 0xFFAAA49A;
    private static final int GOOD = 0xFF31A86A;
    private static final int GOOD_BRIGHT = 0xFF43D182;
    private static final int BAD = 0xFFB53B43;
    private static final int WARN = 0xFFFFC857;

    private static final int HEADER_HEIGHT = 66;
    private static final int SIDEBAR_WIDTH = 212;
    /**
     * Row and column counts give six cards per page. addCardButtons, drawCards and maxPage all
     * page through the list with this product.
     */
    private static final int CARD_COLUMNS = 3;
    private static final int CARD_ROWS = 2;
    private static final int CARDS_PER_PAGE = CARD_COLUMNS * CARD_ROWS;
    private static final int SETTINGS_PER_PAGE = 8;

    private final Screen parent;
    /**
     * The selected category persists across rebuilds. The settings tab forces it to THORIUM, and a
     * category button sets it to that button's value.
     */
    private Category category = Category.ALL;
    /**
     * Null means the card grid is shown. Non-null means settings mode for this card, and then
     * init, extractRenderState and maxPage all take the settings branch.
     */
    private ModuleCard settingsCard;
    /**
     * Zero-based page index, shared by both modes. It is reset to 0 whenever the mode or category
     * changes, so an index from one list never carries over to the other.
     */
    private int page;
    private int panelX;
    private int panelY;
    private int panelWidth;
    private int panelHeight;
    /**
     * The layout fields from here to cardHeight are set in init and read by both the button
     * builders and the draw methods. They only hold valid values after init has run.
     */
    private int contentTop;
    private int gridX;
    private int gridY;
    private int gridWidth;
    private int cardWidth;
    private int cardHeight;
    /**
     * Because it is a field and init does not reset it, the message set by a click survives the
     * rebuildWidgets call that follows.
     */
    private String notice = "Thorium Client settings are saved automatically.";

    public ThoriumModsScreen(Screen parent) {
        super(Component.literal("Thorium Client Mods"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        // Worked example for a 1100x700 screen: panelWidth 990 and panelHeight 608 give panelX 55
        // and panelY 46, then contentTop 132, gridX 285, gridY 174, gridWidth 730, cardWidth 236
        // and cardHeight 209.
        this.panelWidth = Math.min(990, this.width - 36);
        this.panelHeight = Math.min(608, this.height - 70);
        this.panelX = (this.width - this.panelWidth) / 2;
        this.panelY = Math.max(22, (this.height - this.panelHeight) / 2);

        this.contentTop = this.panelY + HEADER_HEIGHT + 20;
        this.gridX = this.panelX + SIDEBAR_WIDTH + 18;
        this.gridY = this.contentTop + 42;
        this.gridWidth = this.panelX + this.panelWidth - this.gridX - 30;
        this.cardWidth = Math.max(142, (this.gridWidth - 22) / CARD_COLUMNS);
        // The 142 and 110 minimums keep cards usable on small screens, but then the grid can spill
        // past the panel edge.
        this.cardHeight = Math.max(110, (this.panelY + this.panelHeight - this.gridY - 62) / CARD_ROWS);

        // Clamps a page that no longer exists, for example after a resize or when the list
        // shrinks. maxPage is never below 0, so this can only lower the page.
        this.page = Math.min(this.page, maxPage());
        addHeaderButtons();
        addSidebarButtons();
        // The mode decides which buttons exist. Category and card buttons appear only in grid
        // mode, setting toggles only in settings mode.
        if (this.settingsCard == null) {
            addCategoryButtons();
            addCardButtons();
        } else {
            addSettingsButtons();
        }
        addFooterButtons();
    }

    private void addHeaderButtons() {
        int tabY = this.panelY + 19;
        int tabX = this.panelX + 298;

        Button modsTab = Button.builder(Component.literal("M O D S").withStyle(ChatFormatting.BOLD), button -> {
            this.settingsCard = null;
            this.page = 0;
            this.notice = "Showing Thorium Client modules.";
            rebuildWidgets();
        }).bounds(tabX, tabY, 86, 22).build();
        // In grid mode this tab is disabled because it would change nothing; it only becomes
        // clickable while a card's settings are open.
        modsTab.active = this.settingsCard != null;
        addRenderableWidget(modsTab);

        addRenderableWidget(Button.builder(Component.literal("S E T T I N G S"), button -> {
            this.settingsCard = null;
            // This does not open a settings view. It switches the grid to the THORIUM category.
            this.category = Category.THORIUM;
            this.page = 0;
            this.notice = "Showing Thorium visual settings.";
            rebuildWidgets();
        }).bounds(tabX + 98, tabY, 126, 22).build());

        // This tab only changes the notice text; no other state changes.
        addRenderableWidget(Button.builder(Component.literal("P R O F I L E S"), button -> {
            this.notice = "Profiles are visual only for now. Default profile is active.";
            rebuildWidgets();
        }).bounds(tabX + 236, tabY, 126, 22).build());

        addRenderableWidget(Button.builder(Component.literal("X").withStyle(ChatFormatting.BOLD), button -> this.minecraft.gui.setScreen(this.parent))
                .bounds(this.panelX + this.panelWidth - 50, this.panelY + 17, 26, 26)
                .build());
    }

    private void addSettingsButtons() {
        addRenderableWidget(Button.builder(Component.literal("< BACK TO MODS").withStyle(ChatFormatting.BOLD), button -> {
            this.settingsCard = null;
            this.page = 0;
            this.notice = "Back to the Thorium mod cards.";
            rebuildWidgets();
        }).bounds(this.gridX, this.contentTop, 134, 24).build());

        // Recomputed on every init, so the ON/OFF labels show the current values after each toggle
        // and rebuild.
        List<DisplaySetting> settings = settingsForCard(this.settingsCard);
        if (settings.isEmpty()) {
            // An inactive placeholder button takes the place of the toggle rows. The return below
            // skips the paging loop.
            Button empty = Button.builder(Component.literal("NO SAFE EDITABLE SETTINGS").withStyle(ChatFormatting.GRAY), button -> {})
                    .bounds(this.gridX + 18, this.contentTop + 94, Math.min(310, this.gridWidth - 36), 22)
                    .build();
            empty.active = false;
            addRenderableWidget(empty);
            return;
        }

        // Worked example: with 10 settings, page 1 gives start 8 and end 10. Clamping start to the
        // list size keeps a stale page from indexing past the end.
        int start = Math.min(this.page * SETTINGS_PER_PAGE, settings.size());
        int end = Math.min(start + SETTINGS_PER_PAGE, settings.size());
        int rowWidth = this.gridWidth - 36;
        int y = this.contentTop + 66;
        for (int index = start; index < end; index++) {
            DisplaySetting setting = settings.get(index);
            // Rows are 43 pixels apart starting at contentTop+66, matching drawSettingsPanel. That
            // method paints a coloured box behind each button, so both must change together.
            int rowY = y + (index - start) * 43;
            // The lambda captures this row's setting record. toggleSetting reads the live value
            // from that record's source, not from the enabled flag captured here.
            addRenderableWidget(Button.builder(setting.enabled()
                            ? Component.literal("ON").withStyle(ChatFormatting.WHITE, ChatFormatting.BOLD)
                            : Component.literal("OFF").withStyle(ChatFormatting.RED, ChatFormatting.BOLD), button -> toggleSetting(setting))
                    .bounds(this.gridX + 18 + rowWidth - 72, rowY + 10, 58, 20)
                    .build());
        }
    }

    private void addCategoryButtons() {
        int x = this.gridX;
        int y = this.contentTop;

        // Buttons are laid out left to right in enum order, each using its constant's own width
        // plus an 8-pixel gap. Adding a category widens this row.
        for (Category value : Category.values()) {
            int width = value.buttonWidth();
            ChatFormatting color = value == this.category ? ChatFormatting.WHITE : ChatFormatting.GRAY;
            // The selected category is white and bold; the others are reset, then grey, since a
            // reset clears the whole style.
            addRenderableWidget(Button.builder(Component.literal(value.label()).withStyle(value == this.category ? ChatFormatting.BOLD : ChatFormatting.RESET, color), button -> {
                        this.category = value;
                        this.page = 0;
                        this.notice = "Showing " + value.label().toLowerCase(Locale.ROOT) + " modules.";
                        rebuildWidgets();
                    }).bounds(x, y, width, 24)
                    .build());
            x += width + 8;
        }
    }

    private void addSidebarButtons() {
        // The three profile buttons only set a notice and rebuild, and change no other state.
        // drawSidebar draws the PROFILES heading and the save box around them.
        int x = this.panelX + 14;
        int y = this.contentTop;
        int width = 186;

        addRenderableWidget(Button.builder(Component.literal("Default").withStyle(ChatFormatting.BOLD), button -> {
            this.notice = "Default profile is active.";
            rebuildWidgets();
        }).bounds(x, y, width, 22).build());
        addRenderableWidget(Button.builder(Component.literal("Lifesteal PvP"), button -> {
            this.notice = "Lifesteal PvP profile is active.";
            rebuildWidgets();
        }).bounds(x, y + 30, width, 22).build());
        addRenderableWidget(Button.builder(Component.literal("Survival"), button -> {
            this.notice = "Survival profile is visual only right now.";
            rebuildWidgets();
        }).bounds(x, y + 60, width, 22).build());
    }

    private void addCardButtons() {
        List<ModuleCard> visible = visibleCards();
        // The paging and grid math here must match drawCards exactly, or buttons will sit away
        // from their painted cards.
        int start = Math.min(this.page * CARDS_PER_PAGE, visible.size());
        int end = Math.min(start + CARDS_PER_PAGE, visible.size());
        int gap = 11;

        for (int index = start; index < end; index++) {
            ModuleCard card = visible.get(index);
            int local = index - start;
            // Worked example: the fifth card on a page (local 4) is at column 1, row 1, so x =
            // gridX + cardWidth + 11 and y = gridY + cardHeight + 14.
            int column = local % CARD_COLUMNS;
            int row = local / CARD_COLUMNS;
            int x = this.gridX + column * (this.cardWidth + gap);
            int y = this.gridY + row * (this.cardHeight + 14);

            // The options button covers the strip 40 to 20 pixels above the card's bottom, and the
            // toggle covers the last 20 pixels. drawCards paints coloured strips under both.
            addRenderableWidget(Button.builder(Component.literal("O P T I O N S").withStyle(ChatFormatting.BOLD), button -> options(card))
                    .bounds(x + 1, y + this.cardHeight - 40, this.cardWidth - 2, 20)
                    .build());

            Button toggle = Button.builder(toggleLabel(card), button -> toggle(card))
                    .bounds(x + 1, y + this.cardHeight - 20, this.cardWidth - 2, 19)
                    .build();
            // Cards that cannot be toggled get an inactive button, and toggleLabel shows REQUIRED
            // on them. toggle also checks the flag.
            toggle.active = card.canToggle();
            addRenderableWidget(toggle);
        }
    }

    private void addFooterButtons() {
        int y = this.panelY + this.panelHeight - 31;
        // Page arrows exist only when there is more than one page. maxPage returns 0 for zero to
        // six cards, or zero to eight settings.
        if (maxPage() > 0) {
            Button previous = Button.builder(Component.literal("<"), button -> {
                // The clamps keep the page within 0..maxPage, even though the active flags below
                // already disable the arrows at the ends.
                this.page = Math.max(0, this.page - 1);
                rebuildWidgets();
            }).bounds(this.panelX + this.panelWidth - 174, y, 28, 20).build();
            previous.active = this.page > 0;
            addRenderableWidget(previous);

            Button next = Button.builder(Component.literal(">"), button -> {
                this.page = Math.min(maxPage(), this.page + 1);
                rebuildWidgets();
            }).bounds(this.panelX + this.panelWidth - 140, y, 28, 20).build();
            next.active = this.page < maxPage();
            addRenderableWidget(next);
        }

        addRenderableWidget(Button.builder(Component.literal("DONE"), button -> this.minecraft.gui.setScreen(this.parent))
                .bounds(this.panelX + this.panelWidth - 104, y, 80, 20)
                .build());
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fillGradient(0, 0, this.width, this.height, 0xA0151517, 0xC007080C);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // Panels and text are drawn first and the widgets last, through super, so buttons appear
        // on top of the painted card and row backgrounds.
        drawShell(graphics);
        drawHeader(graphics);
        drawSidebar(graphics);
        // Checks the same mode flag as init, so the painted layout always matches the buttons that
        // currently exist.
        if (this.settingsCard == null) {
            drawToolbar(graphics);
            drawCards(graphics, mouseX, mouseY);
        } else {
            drawSettingsPanel(graphics);
        }
        drawFooter(graphics);
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }

    private void drawShell(GuiGraphicsExtractor graphics) {
        // A 3-pixel frame is drawn before the panel fill, so only its border stays visible around
        // the panel.
        graphics.fill(this.panelX - 3, this.panelY - 3, this.panelX + this.panelWidth + 3, this.panelY + this.panelHeight + 3, 0x99312A25);
        graphics.fill(this.panelX, this.panelY, this.panelX + this.panelWidth, this.panelY + this.panelHeight, PANEL);
        graphics.outline(this.panelX, this.panelY, this.panelWidth, this.panelHeight, 0xFF4A4038);
        graphics.fill(this.panelX, this.panelY, this.panelX + this.panelWidth, this.panelY + HEADER_HEIGHT, PANEL_DARK);
        graphics.fill(this.panelX, this.panelY + HEADER_HEIGHT, this.panelX + this.panelWidth, this.panelY + HEADER_HEIGHT + 1, 0xFF4A4038);
        // A one-pixel vertical divider between the sidebar and the content area, starting just
        // below the header rule.
        graphics.fill(this.panelX + SIDEBAR_WIDTH, this.panelY + HEADER_HEIGHT + 1, this.panelX + SIDEBAR_WIDTH + 1, this.panelY + this.panelHeight - 1, 0xFF312D28);
    }

    private void drawHeader(GuiGraphicsExtractor graphics) {
        int logoX = this.panelX + 18;
        int logoY = this.panelY + 12;
        // The full texture size is passed as both region and texture size, so the whole image is
        // scaled into the 176x44 area at the header's top left.
        graphics.blit(RenderPipelines.GUI_TEXTURED,
                HEADER_LOGO,
                logoX,
                logoY,
                0.0F,
                0.0F,
                176,
                44,
                HEADER_LOGO_TEXTURE_WIDTH,
                HEADER_LOGO_TEXTURE_HEIGHT,
                HEADER_LOGO_TEXTURE_WIDTH,
                HEADER_LOGO_TEXTURE_HEIGHT,
                0xFFFFFFFF);
        graphics.text(this.font, Component.literal("CLIENT").withStyle(ChatFormatting.BOLD), logoX + 183, logoY + 18, 0xFFEFE7DF);
    }

    private void drawSidebar(GuiGraphicsExtractor graphics) {
        int x = this.panelX + 12;
        int y = this.contentTop - 4;
        int width = 190;
        // The sidebar box runs down to 42 pixels above the panel bottom. The profile buttons from
        // addSidebarButtons sit at its top.
        graphics.fill(x, y, x + width, this.panelY + this.panelHeight - 42, 0xC515140F);
        graphics.outline(x, y, width, this.panelY + this.panelHeight - 42 - y, 0xFF3E3932);
        graphics.text(this.font, Component.literal("P R O F I L E S").withStyle(ChatFormatting.GRAY), x + 12, y + 99, MUTED);
        // The save-profile box is only painted, with no widget behind it. Its 416-pixel offset is
        // fixed, so on short panels it can fall outside the sidebar box.
        graphics.fill(x + 10, y + 416, x + width - 10, y + 437, 0x881F1D19);
        graphics.outline(x + 10, y + 416, width - 20, 21, 0xFF5A5148);
        graphics.centeredText(this.font, Component.literal("SAVE AS NEW PROFILE").withStyle(ChatFormatting.GRAY), x + width / 2, y + 423, 0xFFB8B0A6);
    }

    private void drawToolbar(GuiGraphicsExtractor graphics) {
        int y = this.contentTop - 1;
        graphics.fill(this.gridX - 2, y - 3, this.panelX + this.panelWidth - 18, y + 30, 0xAA211F1A);
        // The search box sits 248 pixels from the panel's right edge and is painted only; no text
        // field is added in init.
        int searchX = this.panelX + this.panelWidth - 248;
        graphics.fill(searchX, y + 2, this.panelX + this.panelWidth - 28, y + 24, 0x80292723);
        graphics.outline(searchX, y + 2, this.panelX + this.panelWidth - 28 - searchX, 22, 0xFF5A5148);
        graphics.text(this.font, Component.literal("Search modules").withStyle(ChatFormatting.DARK_GRAY), searchX + 12, y + 9, 0xFF827A72);
        graphics.text(this.font, Component.literal("::").withStyle(ChatFormatting.GRAY), searchX - 28, y + 9, MUTED);
        graphics.text(this.font, Component.literal("||").withStyle(ChatFormatting.GRAY), searchX - 14, y + 9, MUTED);
    }

    private void drawCards(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        List<ModuleCard> visible = visibleCards();
        int start = Math.min(this.page * CARDS_PER_PAGE, visible.size());
        int end = Math.min(start + CARDS_PER_PAGE, visible.size());
        int gap = 11;

        for (int index = start; index < end; index++) {
            ModuleCard card = visible.get(index);
            int local = index - start;
            int column = local % CARD_COLUMNS;
            int row = local / CARD_COLUMNS;
            int x = this.gridX + column * (this.cardWidth + gap);
            int y = this.gridY + row * (this.cardHeight + 14);
            // Hover uses inclusive bounds on all sides, so the pixel just past the right and
            // bottom edges still counts as inside.
            boolean hover = mouseX >= x && mouseX <= x + this.cardWidth && mouseY >= y && mouseY <= y + this.cardHeight;

            graphics.fill(x, y, x + this.cardWidth, y + this.cardHeight, hover ? CARD_HOVER : CARD);
            graphics.outline(x, y, this.cardWidth, this.cardHeight, hover ? ACCENT : 0xFF4A4038);
            int iconY = y + 28;
            graphics.centeredText(this.font, Component.literal(card.icon()).withStyle(ChatFormatting.BOLD), x + this.cardWidth / 2, iconY, 0xFFEAE5DD);
            graphics.centeredText(this.font, Component.literal(card.title()), x + this.cardWidth / 2, y + 61, 0xFFD6D0C8);
            drawWrappedCentered(graphics, card.description(), x + 12, y + 76, this.cardWidth - 24, 0xFF8F887F, 2);

            graphics.fill(x + 1, y + this.cardHeight - 41, x + this.cardWidth - 1, y + this.cardHeight - 20, 0x99564E45);
            // The toggle strip is green or red depending on enabled(card). For a mod card that is
            // the state saved for the next launch, not the one running now.
            graphics.fill(x + 1, y + this.cardHeight - 20, x + this.cardWidth - 1, y + this.cardHeight - 1, enabled(card) ? GOOD : BAD);
            if (!card.canToggle()) {
                // A translucent grey fill is painted over the status strip to dim it for cards
                // that cannot be toggled.
                graphics.fill(x + 1, y + this.cardHeight - 20, x + this.cardWidth - 1, y + this.cardHeight - 1, 0x885A5148);
            }
        }

        // Only possible when the selected category has no cards. categoryFor never returns ALL, so
        // the ALL list is never empty while the built-in cards exist.
        if (visible.isEmpty()) {
            graphics.centeredText(this.font, Component.literal("No modules in this category").withStyle(ChatFormatting.GRAY), this.gridX + this.gridWidth / 2, this.gridY + 90, MUTED);
        }
    }

    private void drawSettingsPanel(GuiGraphicsExtractor graphics) {
        int toolbarY = this.contentTop - 1;
        graphics.fill(this.gridX - 2, toolbarY - 3, this.panelX + this.panelWidth - 18, toolbarY + 30, 0xAA211F1A);
        graphics.text(this.font, Component.literal("S E T T I N G S").withStyle(ChatFormatting.BOLD), this.gridX + 146, toolbarY + 8, 0xFFEAE5DD);
        // The card title sits at a fixed 266-pixel offset, so a long title can run into the
        // right-aligned hint text.
        graphics.text(this.font, Component.literal(this.settingsCard.title()).withStyle(ChatFormatting.GRAY), this.gridX + 266, toolbarY + 8, MUTED);
        graphics.text(this.font, Component.literal("No in-game folder access. Safe toggles only.").withStyle(ChatFormatting.DARK_GRAY), this.panelX + this.panelWidth - 276, toolbarY + 8, 0xFF827A72);

        int boxX = this.gridX;
        int boxY = this.contentTop + 36;
        int boxW = this.gridWidth;
        int boxH = this.panelY + this.panelHeight - boxY - 48;
        graphics.fill(boxX, boxY, boxX + boxW, boxY + boxH, 0xA91E1C17);
        graphics.outline(boxX, boxY, boxW, boxH, 0xFF4A4038);
        graphics.centeredText(this.font, Component.literal(this.settingsCard.icon()).withStyle(ChatFormatting.BOLD), boxX + 42, boxY + 22, 0xFFEAE5DD);
        graphics.text(this.font, Component.literal(this.settingsCard.title()).withStyle(ChatFormatting.BOLD), boxX + 78, boxY + 18, TEXT);
        drawWrapped(graphics, this.settingsCard.description(), boxX + 78, boxY + 32, boxW - 108, 0xFF9E968B, 2);

        // Calls the same helper as addSettingsButtons, so rows and their toggle buttons are built
        // from the same list.
        List<DisplaySetting> settings = settingsForCard(this.settingsCard);
        if (settings.isEmpty()) {
            graphics.centeredText(this.font, Component.literal("This mod does not expose a safe Thorium-editable config toggle.").withStyle(ChatFormatting.GRAY), boxX + boxW / 2, boxY + 118, MUTED);
            graphics.centeredText(this.font, Component.literal("You can still enable or disable the whole mod from its card.").withStyle(ChatFormatting.DARK_GRAY), boxX + boxW / 2, boxY + 134, 0xFF827A72);
            return;
        }

        int start = Math.min(this.page * SETTINGS_PER_PAGE, settings.size());
        int end = Math.min(start + SETTINGS_PER_PAGE, settings.size());
        int rowWidth = this.gridWidth - 36;
        int rowX = this.gridX + 18;
        int rowY = this.contentTop + 66;

        for (int index = start; index < end; index++) {
            DisplaySetting setting = settings.get(index);
            int localY = rowY + (index - start) * 43;
            graphics.fill(rowX, localY, rowX + rowWidth, localY + 36, 0xB52A2721);
            graphics.outline(rowX, localY, rowWidth, 36, setting.enabled() ? 0x7731A86A : 0x777E1418);
            graphics.text(this.font, Component.literal(setting.label()).withStyle(ChatFormatting.BOLD), rowX + 12, localY + 7, TEXT);
            drawWrapped(graphics, setting.description(), rowX + 12, localY + 19, rowWidth - 104, 0xFF918980, 1);
            // restartRequired picks which label is shown. For built-in settings it is always
            // false, set in settingsForCard.
            graphics.text(this.font, Component.literal(setting.restartRequired() ? "next launch" : "live/save").withStyle(ChatFormatting.DARK_GRAY), rowX + rowWidth - 154, localY + 16, 0xFF827A72);
            // Coloured box behind the ON/OFF button from addSettingsButtons: the button spans
            // rowWidth-72 to -14 and the box spans -76 to -10, leaving a border showing around it.
            graphics.fill(rowX + rowWidth - 76, localY + 8, rowX + rowWidth - 10, localY + 32, setting.enabled() ? GOOD : BAD);
        }
    }

    private void drawFooter(GuiGraphicsExtractor graphics) {
        graphics.text(this.font, Component.literal(this.notice).withStyle(ChatFormatting.GRAY), this.gridX, this.panelY + this.panelHeight - 24, MUTED);
        // Uses the same condition as addFooterButtons, so the page label only appears next to the
        // arrows. The page is shown one-based, for example page 0 of maxPage 2 reads Page 1/3.
        if (maxPage() > 0) {
            graphics.centeredText(this.font, "Page " + (this.page + 1) + "/" + (maxPage() + 1), this.panelX + this.panelWidth - 143, this.panelY + this.panelHeight - 24, 0xFFB8B0A6);
        }
        graphics.text(this.font, Component.literal("Not affiliated with Mojang or Lunar Client. Thorium Lifesteal theme.").withStyle(ChatFormatting.DARK_GRAY), this.panelX + this.panelWidth - 368, this.panelY + this.panelHeight + 10, 0xFF877F76);
    }

    private void drawWrappedCentered(GuiGraphicsExtractor graphics, String text, int x, int y, int wrapWidth, int color, int maxLines) {
        // font.split breaks the text into lines no wider than wrapWidth. Lines after maxLines are
        // dropped with no marker, and lines are 10 pixels apart.
        List<FormattedCharSequence> lines = this.font.split(Component.literal(text), wrapWidth);
        int count = Math.min(lines.size(), maxLines);
        for (int i = 0; i < count; i++) {
            FormattedCharSequence line = lines.get(i);
            graphics.centeredText(this.font, line, x + wrapWidth / 2, y + i * 10, color);
        }
    }

    /**
     * Same wrapping as drawWrappedCentered, but lines are left-aligned at x.
     */
    private void drawWrapped(GuiGraphicsExtractor graphics, String text, int x, int y, int wrapWidth, int color, int maxLines) {
        List<FormattedCharSequence> lines = this.font.split(Component.literal(text), wrapWidth);
        int count = Math.min(lines.size(), maxLines);
        for (int i = 0; i < count; i++) {
            graphics.text(this.font, lines.get(i), x, y + i * 10, color);
        }
    }

    private void options(ModuleCard card) {
        // Entering settings mode resets the page to 0 because the grid page does not apply to the
        // settings list. rebuildWidgets then runs init, which takes the settings branch.
        this.settingsCard = card;
        this.page = 0;
        this.notice = "Editing " + card.title() + " settings.";
        rebuildWidgets();
    }

    private void toggle(ModuleCard card) {
        // A second guard besides the inactive button. It only sets a message, so nothing is
        // changed for a required mod.
        if (!card.canToggle()) {
            this.notice = card.title() + " is required by another bundled mod.";
            rebuildWidgets();
            return;
        }

        if (card.setting() != null) {
            // Built-in settings flip a config field in memory. save is called right away because
            // ThoriumSetting.toggle does not save by itself.
            card.setting().toggle();
            ThoriumClientConfig.save();
            this.notice = card.title() + " " + (enabled(card) ? "enabled" : "disabled") + ".";
            rebuildWidgets();
            return;
        }

        // Mod cards ask the toggle manager to flip the next-launch state. enabled(card) is read
        // before the call, so the new value is its negation, and the manager's message becomes the
        // notice.
        ClientModToggleManager.ToggleResult result = ClientModToggleManager.setEnabled(card.mod(), !enabled(card));
        this.notice = result.message();
        rebuildWidgets();
    }

    private Component toggleLabel(ModuleCard card) {
        if (!card.canToggle()) {
            return Component.literal("R E Q U I R E D").withStyle(ChatFormatting.GRAY, ChatFormatting.BOLD);
        }
        // enabled(card) is called twice, once for the text and once for the colour, and both reads
        // give the same value within one call.
        return Component.literal(enabled(card) ? "E N A B L E D" : "D I S A B L E D").withStyle(enabled(card) ? ChatFormatting.WHITE : ChatFormatting.RED, ChatFormatting.BOLD);
    }

    private boolean enabled(ModuleCard card) {
        if (card.setting() != null) {
            return card.setting().enabled();
        }
        // Mods are reported by their state for the next launch, so the card colour changes as soon
        // as it is toggled even though the mod itself is not reloaded.
        return ClientModToggleManager.status(card.mod()).enabledNextLaunch();
    }

    private List<DisplaySetting> settingsForCard(ModuleCard card) {
        // Null is handled because maxPage and the settings code call this without checking whether
        // a card is selected.
        if (card == null) {
            return List.of();
        }

        if (card.setting() != null) {
            // A built-in setting card becomes a single row whose toggle is that same setting.
            // modSetting stays null, which is how toggleSetting tells the two kinds apart.
            return List.of(new DisplaySetting(card.title(), thoriumDescription(card.setting()), card.setting().enabled(), false, null, card.setting()));
        }

        if (card.mod() == null) {
            return List.of();
        }

        // Mod settings are looked up by mod id. Each row's enabled flag is a snapshot from
        // ClientModSettings.value, read again on each rebuild.
        return ClientModSettings.settingsFor(card.mod().id()).stream()
                .map(setting -> new DisplaySetting(setting.label(), setting.description(), ClientModSettings.value(setting), setting.restartRequired(), setting, null))
                .toList();
    }

    private void toggleSetting(DisplaySetting setting) {
        // Built-in rows are flipped and saved directly. The notice reads the value again after the
        // flip to report the new state.
        if (setting.thoriumSetting() != null) {
            setting.thoriumSetting().toggle();
            ThoriumClientConfig.save();
            this.notice = setting.label() + " " + (setting.thoriumSetting().enabled() ? "enabled" : "disabled") + ".";
            rebuildWidgets();
            return;
        }

        // Mod rows are changed through ClientModSettings, and its result message is shown
        // unchanged.
        ClientModSettings.SettingResult result = ClientModSettings.toggle(setting.modSetting());
        this.notice = result.message();
        rebuildWidgets();
    }

    private static String thoriumDescription(ThoriumSetting setting) {
        // This switch expression covers every constant with no default, so adding a ThoriumSetting
        // constant will not compile until a case is added here.
        return switch (setting) {
            case TITLE_LOGO -> "Replace the vanilla title logo with the Thorium Lifesteal logo.";
            case HARDCORE_HEARTS -> "Use hardcore heart icons for the Thorium Lifesteal look.";
            case PAUSE_BUTTON -> "Show the Mods Settings button on the pause menu.";
        };
    }

    private List<ModuleCard> visibleCards() {
        // ALL shows every card. Any other category keeps only cards with exactly that category.
        // The list is rebuilt on every call and keeps MODULES order.
        return MODULES.stream()
                .filter(card -> this.category == Category.ALL || card.category() == this.category)
                .toList();
    }

    private int maxPage() {
        if (this.settingsCard != null) {
            int size = settingsForCard(this.settingsCard).size();
            // Integer division rounds toward zero, so 0 items gives (−1)/8 = 0, 8 items gives 0,
            // and 9 items gives 1. Max with 0 keeps the result from going negative.
            return Math.max(0, (size - 1) / SETTINGS_PER_PAGE);
        }
        int size = visibleCards().size();
        return Math.max(0, (size - 1) / CARDS_PER_PAGE);
    }

    @Override
    public void onClose() {
        // Escape returns to the parent screen, the same as the X and DONE buttons.
        this.minecraft.gui.setScreen(this.parent);
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false means opening this screen does not pause a single-player game.
        return false;
    }

    /**
     * A card wraps either a bundled mod (mod set, setting null) or a built-in option (setting set,
     * mod null). enabled, toggle and settingsForCard check setting first.
     */
    private record ModuleCard(String title, Category category, String icon, String description, ClientModEntry mod, ThoriumSetting setting, boolean canToggle) {
    }

    /**
     * A settings row with exactly one of modSetting or thoriumSetting set. toggleSetting checks
     * thoriumSetting first to pick how to flip the row.
     */
    private record DisplaySetting(String label, String description, boolean enabled, boolean restartRequired, ClientModSettings.ModSetting modSetting, ThoriumSetting thoriumSetting) {
    }

    private enum Category {
        /**
         * Each label is letter-spaced text for its button, and the number is that button's pixel
         * width in addCategoryButtons.
         */
        ALL("A L L", 58),
        THORIUM("T H O R I U M", 104),
        HUD("H U D", 66),
        PERFORMANCE("P E R F", 76),
        UTILITY("U T I L", 74),
        VOICE("V O I C E", 82);

        private final String label;
        private final int buttonWidth;

        Category(String label, int buttonWidth) {
            this.label = label;
            this.buttonWidth = buttonWidth;
        }

        String label() {
            return this.label;
        }

        int buttonWidth() {
            return this.buttonWidth;
        }
    }

    /**
     * Each constant reads and flips one boolean on the shared config object. Callers must call
     * ThoriumClientConfig.save afterwards to keep the change.
     */
    private enum ThoriumSetting {
        TITLE_LOGO {
            @Override
            boolean enabled() {
                return ThoriumClientConfig.get().customTitleLogo;
            }

            @Override
            void toggle() {
                ThoriumClientConfig.get().customTitleLogo = !ThoriumClientConfig.get().customTitleLogo;
            }
        },
        HARDCORE_HEARTS {
            @Override
            boolean enabled() {
                return ThoriumClientConfig.get().hardcoreHearts;
            }

            @Override
            void toggle() {
                ThoriumClientConfig.get().hardcoreHearts = !ThoriumClientConfig.get().hardcoreHearts;
            }
        },
        PAUSE_BUTTON {
            @Override
            boolean enabled() {
                return ThoriumClientConfig.get().pauseMenuButton;
            }

            @Override
            void toggle() {
                ThoriumClientConfig.get().pauseMenuButton = !ThoriumClientConfig.get().pauseMenuButton;
            }
        };

        abstract boolean enabled();

        abstract void toggle();
    }

    /**
     * Built once when the class loads, from the bundled mod list as it is at that moment, and
     * cannot be modified afterwards.
     */
    private static final List<ModuleCard> MODULES = createModules();

    private static List<ModuleCard> createModules() {
        List<ModuleCard> modules = new ArrayList<>();
        // The three built-in cards come first, so they lead the ALL list and the first page.
        modules.add(new ModuleCard("Title Logo", Category.THORIUM, "LOGO", "Thorium Lifesteal title screen logo.", null, ThoriumSetting.TITLE_LOGO, true));
        modules.add(new ModuleCard("Hardcore Hearts", Category.HUD, "HP", "Hardcore-style health icons.", null, ThoriumSetting.HARDCORE_HEARTS, true));
        modules.add(new ModuleCard("Pause Button", Category.THORIUM, "ESC", "Adds this Mods Settings button.", null, ThoriumSetting.PAUSE_BUTTON, true));

        for (ClientModEntry mod : ClientModToggleManager.BUNDLED_MODS) {
            // Essential mods get no card, so they cannot be toggled from this screen.
            if (mod.essential()) {
                continue;
            }

            Category category = categoryFor(mod.id());
            String icon = iconFor(mod.id());
            // These two ids still get a card, but with toggling disabled. toggle uses the same
            // flag to reply that another bundled mod needs them.
            boolean canToggle = !mod.id().equals("ukulib") && !mod.id().equals("yet_another_config_lib_v3");
            modules.add(new ModuleCard(mod.displayName(), category, icon, mod.description(), mod, null, canToggle));
        }

        return List.copyOf(modules);
    }

    private static Category categoryFor(String id) {
        return switch (id) {
            // Ids not listed here go to UTILITY. No mod id maps to THORIUM, so that category holds
            // only built-in cards.
            case "sodium", "lithium" -> Category.PERFORMANCE;
            case "appleskin", "ukus-armor-hud", "effecttimerplus", "shulkerboxtooltip" -> Category.HUD;
            case "voicechat" -> Category.VOICE;
            default -> Category.UTILITY;
        };
    }

    private static String iconFor(String id) {
        // The icon is short text drawn in bold in the card's centre. Unlisted ids get MOD.
        return switch (id) {
            case "appleskin" -> "FOOD";
            case "ukus-armor-hud" -> "ARMOR";
            case "ukulib" -> "LIB";
            case "sodium" -> "FPS";
            case "lithium" -> "TPS";
            case "voicechat" -> "MIC";
            case "effecttimerplus" -> "FX";
            case "shulkerboxtooltip" -> "BOX";
            case "yet_another_config_lib_v3" -> "CFG";
            default -> "MOD";
        };
    }
}
