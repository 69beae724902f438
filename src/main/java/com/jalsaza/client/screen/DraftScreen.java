/*
 * Client screen that drafts players into numbered teams from a snapshot of draft state. init
 * computes layout sizes that the widget builders and the renderer then reuse. Every button is
 * rebuilt from the current snapshot whenever the selected team, page, reset arming or snapshot
 * changes. Player buttons send ASSIGN for the selected team, roster buttons send UNASSIGN, and
 * footer buttons send REFRESH, RESET or FINISH. The draft data held here changes only when update
 * installs a new snapshot.
 */
package com.jalsaza.client.screen;

import com.jalsaza.network.DraftActionPayload;
import com.jalsaza.network.DraftStatePayload;

import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class DraftScreen extends Screen {
   /**
    * Indexed by team number minus one and parallel to TEAM_COLORS: these styles colour button
    * text, while TEAM_COLORS holds ARGB accents for the roster outline.
    */
   private static final ChatFormatting[] TEAM_TEXT_COLORS = new ChatFormatting[]{
      ChatFormatting.RED,
      ChatFormatting.BLUE,
      ChatFormatting.GREEN,
      ChatFormatting.YELLOW,
      ChatFormatting.LIGHT_PURPLE,
      ChatFormatting.AQUA,
      ChatFormatting.GOLD
   };
   /**
    * ARGB values with full alpha, in the same team order as TEAM_TEXT_COLORS.
    */
   private static final int[] TEAM_COLORS = new int[]{0xFFE34B4B, 0xFF4D78E8, 0xFF42C878, 0xFFE6C84F, 0xFFD45BD4, 0xFF43C9D8, 0xFFF0A43A};
   private DraftStatePayload state;
   /**
    * One-based team number. update clamps it to the snapshot's team count.
    */
   private int selectedTeam = 1;
   private int page = 0;
   /**
    * Set by the first press of Reset teams, and cleared on a team switch and on update.
    */
   private boolean resetArmed;
   /**
    * This field and those below are set in init and read by the add*Buttons methods and
    * extractRenderState, so those readers rely on init having run.
    */
   private int left;
   private int contentWidth;
   private int bodyTop;
   private int bodyBottom;
   private int poolWidth;
   private int rosterLeft;
   private int rosterWidth;
   private int rowsPerPage;
   private int columns;

   public DraftScreen(DraftStatePayload state) {
      super(Component.literal("Team Draft"));
      this.state = state;
   }

   public void update(DraftStatePayload newState) {
      this.state = newState;
      // Clamps the selection into 1..maximumTeams. For example, team 4 becomes team 2 when the new
      // snapshot reports two teams.
      this.selectedTeam = Math.max(1, Math.min(this.selectedTeam, newState.maximumTeams()));
      // maximumPage already reads the new snapshot, so a shrinking online list pulls the page back
      // to the last page that still exists.
      this.page = Math.min(this.page, this.maximumPage());
      this.resetArmed = false;
      // Rebuilding runs init again, so labels, counts and layout reflect the new snapshot.
      this.rebuildWidgets();
   }

   protected void init() {
      // Narrow windows get a 10px margin. A width of 480 gives a contentWidth of 460, while a
      // width of 1920 is capped at 840, centred at left 540.
      int margin = this.width < 520 ? 10 : 20;
      this.contentWidth = Math.min(840, this.width - margin * 2);
      this.left = (this.width - this.contentWidth) / 2;
      this.bodyTop = 82;
      // The body runs from y 82 to 48px above the bottom edge, but is never shorter than 104px.
      this.bodyBottom = Math.max(this.bodyTop + 104, this.height - 48);
      int gap = 8;
      // The pool takes about two thirds of the width. A contentWidth of 840 gives a pool of 552, a
      // roster starting at left+560 and a roster width of 280.
      this.poolWidth = Math.max(190, this.contentWidth * 2 / 3 - gap);
      this.rosterLeft = this.left + this.poolWidth + gap;
      this.rosterWidth = this.contentWidth - this.poolWidth - gap;
      // Keeps the roster usable on narrow screens. With a contentWidth of 300 the pool would be
      // 192 and the roster 100, so the roster becomes 128 and the pool 164.
      if (this.rosterWidth < 128) {
         this.rosterWidth = 128;
         this.poolWidth = this.contentWidth - this.rosterWidth - gap;
      }

      // Two columns are used once the pool is 300px wide. Rows are 22px each, 32px is reserved for
      // the heading and pager, and there are at least 2 rows; a body from 82 to 1032 gives
      // (950-32)/22 = 41 rows.
      this.columns = this.poolWidth >= 300 ? 2 : 1;
      this.rowsPerPage = Math.max(2, (this.bodyBottom - this.bodyTop - 32) / 22);
      this.addTeamButtons();
      this.addPlayerPoolButtons();
      this.addRosterButtons();
      this.addFooterButtons();
   }

   private void addTeamButtons() {
      int gap = 4;
      // Splits contentWidth into equal tiles with 4px gaps. At 840 wide with 4 teams, each tile is
      // (840-12)/4 = 207.
      int teamWidth = (this.contentWidth - gap * (this.state.maximumTeams() - 1)) / this.state.maximumTeams();

      for (int team = 1; team <= this.state.maximumTeams(); team++) {
         // Copied into an effectively final local so the lambda can capture this iteration's team.
         int teamNumber = team;
         int count = this.teamMembers(team).size();
         String marker = this.selectedTeam == team ? "● " : "";
         Component label = Component.literal(marker + "T" + team + "  " + count + "/" + this.state.playersPerTeam())
            .withStyle(TEAM_TEXT_COLORS[team - 1]);
         this.addRenderableWidget(
            Button.builder(label, button -> {
                  // Switching team resets paging and disarms reset, then rebuilds so the marker
                  // and the roster follow the selection.
                  this.selectedTeam = teamNumber;
                  this.page = 0;
                  this.resetArmed = false;
                  this.rebuildWidgets();
               })
               .bounds(this.left + (team - 1) * (teamWidth + gap), 48, teamWidth, 24)
               .build()
         );
      }
   }

   private void addPlayerPoolButtons() {
      List<DraftStatePayload.PlayerInfo> online = this.onlinePlayers();
      // A page holds rowsPerPage*columns online players, and start and end are clamped to the list
      // size. With 41 rows, 2 columns, page 1 and 100 players, the page shows indexes 82 to 99.
      int pageSize = this.rowsPerPage * this.columns;
      int start = Math.min(this.page * pageSize, online.size());
      int end = Math.min(start + pageSize, online.size());
      int gap = 4;
      int buttonWidth = (this.poolWidth - 16 - gap * (this.columns - 1)) / this.columns;
      int startX = this.left + 8;
      int startY = this.bodyTop + 24;

      for (int index = start; index < end; index++) {
         DraftStatePayload.PlayerInfo player = online.get(index);
         // Fills row by row, so local 0 and local 1 share row 0 when there are two columns.
         int local = index - start;
         int column = local % this.columns;
         int row = local / this.columns;
         // A team of 0 or below counts as free and is shown in white.
         ChatFormatting color = player.team() > 0 ? TEAM_TEXT_COLORS[player.team() - 1] : ChatFormatting.WHITE;
         String suffix = player.team() > 0 ? "  • T" + player.team() : "  • Free";
         // The lambda reads selectedTeam when pressed, so the player is assigned to whichever team
         // is selected at that moment.
         Button button = Button.builder(
               Component.literal(player.name() + suffix).withStyle(color),
               pressed -> ClientPlayNetworking.send(new DraftActionPayload(DraftActionPayload.ASSIGN, this.selectedTeam, player.uuid()))
            )
            .bounds(startX + column * (buttonWidth + gap), startY + row * 22, buttonWidth, 19)
            .build();
         this.addRenderableWidget(button);
      }

      if (online.isEmpty()) {
         Button empty = Button.builder(Component.literal("No players online").withStyle(ChatFormatting.DARK_GRAY), button -> {
            })
            .bounds(startX, startY, Math.max(100, this.poolWidth - 16), 20)
            .build();
         // A disabled placeholder so an empty pool still shows a row.
         empty.active = false;
         this.addRenderableWidget(empty);
      }

      // The pager appears only when there is more than one page, and each arrow is greyed out at
      // its end.
      if (this.maximumPage() > 0) {
         int navY = this.bodyBottom - 25;
         Button previous = Button.builder(Component.literal("‹ Previous"), button -> {
               this.page = Math.max(0, this.page - 1);
               this.rebuildWidgets();
            })
            .bounds(this.left + 8, navY, 80, 20)
            .build();
         previous.active = this.page > 0;
         this.addRenderableWidget(previous);
         Button next = Button.builder(Component.literal("Next ›"), button -> {
               this.page = Math.min(this.maximumPage(), this.page + 1);
               this.rebuildWidgets();
            })
            .bounds(this.left + this.poolWidth - 88, navY, 80, 20)
            .build();
         next.active = this.page < this.maximumPage();
         this.addRenderableWidget(next);
      }
   }

   private void addRosterButtons() {
      List<DraftStatePayload.PlayerInfo> roster = this.teamMembers(this.selectedTeam);
      int buttonX = this.rosterLeft + 8;
      int buttonWidth = this.rosterWidth - 16;
      int startY = this.bodyTop + 24;
      // Divides the body height among playersPerTeam slots, keeping the step between 17 and 24px
      // and the button height between 15 and 20px. A 950px body with 5 players gives min(24,
      // 926/5) = 24 and a height of 20.
      int step = Math.max(17, Math.min(24, (this.bodyBottom - this.bodyTop - 24) / this.state.playersPerTeam()));
      int buttonHeight = Math.max(15, Math.min(20, step - 2));

      // Draws exactly playersPerTeam slots. Members beyond that count get no button, and unused
      // slots get a disabled placeholder.
      for (int slot = 0; slot < this.state.playersPerTeam(); slot++) {
         if (slot < roster.size()) {
            DraftStatePayload.PlayerInfo player = roster.get(slot);
            String status = player.online() ? "  ×" : "  (offline)  ×";
            // Removal sends UNASSIGN with team 0 whether or not the player is online.
            Button button = Button.builder(
                  Component.literal(player.name() + status).withStyle(TEAM_TEXT_COLORS[this.selectedTeam - 1]),
                  pressed -> ClientPlayNetworking.send(new DraftActionPayload(DraftActionPayload.UNASSIGN, 0, player.uuid()))
               )
               .bounds(buttonX, startY + slot * step, buttonWidth, buttonHeight)
               .build();
            this.addRenderableWidget(button);
         } else {
            Button empty = Button.builder(Component.literal("Empty slot").withStyle(ChatFormatting.DARK_GRAY), button -> {
               })
               .bounds(buttonX, startY + slot * step, buttonWidth, buttonHeight)
               .build();
            empty.active = false;
            this.addRenderableWidget(empty);
         }
      }
   }

   private void addFooterButtons() {
      int y = this.height - 34;
      int gap = 4;
      // Four equal buttons with three 4px gaps span contentWidth.
      int buttonWidth = (this.contentWidth - gap * 3) / 4;
      int x = this.left;
      // Refresh sends team 0 and NO_PLAYER to fill the fields it does not use.
      this.addRenderableWidget(
         Button.builder(Component.literal("↻ Refresh"), button -> ClientPlayNetworking.send(new DraftActionPayload(DraftActionPayload.REFRESH, 0, DraftActionPayload.NO_PLAYER)))
            .bounds(x, y, buttonWidth, 22)
            .build()
      );
      this.addRenderableWidget(
         Button.builder(
               Component.literal(this.resetArmed ? "Confirm reset" : "Reset teams").withStyle(this.resetArmed ? ChatFormatting.RED : ChatFormatting.GRAY),
               button -> {
                  // Reset needs two presses: the first only arms it and relabels the button, the
                  // second sends RESET. The armed state is cleared by any team switch or state
                  // update.
                  if (this.resetArmed) {
                     ClientPlayNetworking.send(new DraftActionPayload(DraftActionPayload.RESET, 0, DraftActionPayload.NO_PLAYER));
                     this.resetArmed = false;
                  } else {
                     this.resetArmed = true;
                     this.rebuildWidgets();
                  }
               }
            )
            .bounds(x + buttonWidth + gap, y, buttonWidth, 22)
            .build()
      );
      this.addRenderableWidget(
         Button.builder(Component.literal("Finish draft").withStyle(ChatFormatting.GOLD), button -> {
               // FINISH ends the draft and the screen closes without waiting for a reply.
               ClientPlayNetworking.send(new DraftActionPayload(DraftActionPayload.FINISH, 0, DraftActionPayload.NO_PLAYER));
               this.minecraft.gui.setScreen(null);
            })
            .bounds(x + (buttonWidth + gap) * 2, y, buttonWidth, 22)
            .build()
      );
      // Close only dismisses the screen and sends nothing.
      this.addRenderableWidget(
         Button.builder(Component.literal("Close"), button -> this.minecraft.gui.setScreen(null))
            .bounds(x + (buttonWidth + gap) * 3, y, buttonWidth, 22)
            .build()
      );
   }

   public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
      // Fills the whole screen with a nearly opaque dark vertical gradient.
      graphics.fillGradient(0, 0, this.width, this.height, 0xF0181A21, 0xF0090A0E);
   }

   @Override
   public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
      graphics.centeredText(this.font, Component.literal("TEAM DRAFT").withStyle(ChatFormatting.BOLD, ChatFormatting.WHITE), this.width / 2, 14, -1);
      // The status line switches to green once the snapshot reports the draft as finished.
      String status = this.state.draftFinished() ? "Draft complete • assignments saved" : "Select a team, then choose an online player";
      int statusColor = this.state.draftFinished() ? 0xFF66D48A : 0xFF969AA5;
      graphics.centeredText(this.font, Component.literal(status), this.width / 2, 29, statusColor);
      // The selected team's accent outlines the roster panel and colours its heading, using index
      // team minus one.
      int accent = TEAM_COLORS[this.selectedTeam - 1];
      graphics.fill(this.left, this.bodyTop, this.left + this.poolWidth, this.bodyBottom, 0xB514161C);
      graphics.outline(this.left, this.bodyTop, this.poolWidth, this.bodyBottom - this.bodyTop, 0xFF343842);
      graphics.fill(this.rosterLeft, this.bodyTop, this.rosterLeft + this.rosterWidth, this.bodyBottom, 0xB514161C);
      graphics.outline(this.rosterLeft, this.bodyTop, this.rosterWidth, this.bodyBottom - this.bodyTop, accent);
      graphics.text(this.font, Component.literal("ONLINE PLAYERS").withStyle(ChatFormatting.GRAY), this.left + 9, this.bodyTop + 8, 0xFFB9BDC7);
      graphics.text(
         this.font,
         Component.literal("TEAM " + this.selectedTeam + "  •  " + this.teamMembers(this.selectedTeam).size() + "/" + this.state.playersPerTeam())
            .withStyle(TEAM_TEXT_COLORS[this.selectedTeam - 1], ChatFormatting.BOLD),
         this.rosterLeft + 9,
         this.bodyTop + 8,
         accent
      );
      // The page label is one-based, so page 0 with a maximumPage of 2 shows 'Page 1/3'.
      if (this.maximumPage() > 0) {
         graphics.centeredText(
            this.font, "Page " + (this.page + 1) + "/" + (this.maximumPage() + 1), this.left + this.poolWidth / 2, this.bodyBottom - 20, 0xFF777C88
         );
      }

      // Widgets are drawn last, on top of the panels and headings.
      super.extractRenderState(graphics, mouseX, mouseY, partialTick);
   }

   private List<DraftStatePayload.PlayerInfo> onlinePlayers() {
      // Rebuilt from the snapshot on every call, in the snapshot's own player order.
      return this.state.players().stream().filter(DraftStatePayload.PlayerInfo::online).toList();
   }

   private List<DraftStatePayload.PlayerInfo> teamMembers(int team) {
      return this.state.players().stream().filter(player -> player.team() == team).toList();
   }

   private int maximumPage() {
      // pageSize is kept at 1 or more so calls made before init, while the layout fields are still
      // 0, do not divide by zero.
      int pageSize = Math.max(1, this.rowsPerPage * this.columns);
      // Last zero-based page index. 100 online players at 82 per page gives 99/82 = 1, and no
      // players gives -1/82, which integer division truncates to 0.
      return Math.max(0, (this.onlinePlayers().size() - 1) / pageSize);
   }

   @Override
   public boolean isPauseScreen() {
      // The game is not paused while the draft screen is open.
      return false;
   }
}
