/*
 * Runs the profession-choice screen. onEnter sets the world stance to 1 and builds the class page.
 * Picking an entry opens a yes/no ButtonDialog. When that dialog returns 1, update sends request
 * 17/65 and shows a 30-second waiting dialog. onPacket shows an error reply matched by request id,
 * or accepts a 17/66 message and sets confirmed. The screen finishes when no dialog is showing,
 * either after confirmation or after the page is closed, and onExit puts the stance back to 0.
 */
package unnamed;

public final class CareerSelectState extends BaseScreen
{
	private ClassSelectPage careerMenu;
	private boolean confirmed;
	private int pendingRequestId;

	public CareerSelectState()
	{
		super(true, true, true);
	}

	@Override
	public void update()
	{
		// formId stays -1 unless a ButtonDialog is up. result can only become 1 from that same
		// dialog, so the -1 never reaches professionNames.
		int formId = -1;
		int result = 0;
		if (uiState.connection != null && uiState.connection instanceof ButtonDialog) {
			formId = ((ButtonDialog) uiState.connection).getFormId();
		}
		if (uiState.connection != null && uiState.connection instanceof ButtonDialog) {
			ButtonDialog confirm = (ButtonDialog) uiState.connection;
			result = confirm.takeResult();
		}
		if (result == 1) {
			String text = "选择<cFF0000>" + BattleUnit.professionNames[formId] + "</c>职业中，请稍候……";
			uiState.connection = new TimedDialog("系统提示", text, false, 30000);
			Packet request = new Packet((byte) 17, (byte) 65);
			request.writeInt(formId);
			pendingRequestId = NetworkManager.send(request);
		} else if (careerMenu != null) {
			careerMenu.update();
			ClassSelectPage menu = careerMenu;
			// -3 opens the confirmation for the selected entry and -2 drops the page. Any other
			// result, including none, leaves the page as it is.
			switch (menu.getParent().takeResult()) {
				case -3: {
					String text = "确定要选择<cFF0000>"
							+ BattleUnit.professionNames[((InventorySlotView) menu.getChildren()[menu.getSelected()]).slotIndex]
							+ "</c>职业吗？";
					// The dialog's form id is the selected index plus one, so selecting index 2
					// gives form id 3. update later reads that form id back and sends it with
					// 17/65.
					uiState.connection = new ButtonDialog(menu.getSelected() + 1, "系统提示", text, 3);
					break;
				}
				case -2:
					careerMenu = null;
					break;
				default:
					break;
			}
			// Once 17/66 has arrived, the window finishes as soon as no dialog is showing.
			if (confirmed && uiState.connection == null) {
				uiState.finished = true;
			}
		} else if (uiState.connection == null) {
			uiState.finished = true;
		}
	}

	@Override
	public void onPacket(Packet packet)
	{
		// A flagged packet that carries the last request id is an error reply. It holds an int
		// code followed by a message, read in that order.
		if (packet.hasFlag() && packet.requestId == pendingRequestId) {
			packet.ready = true;
			int code = packet.readInt();
			String message = packet.readString();
			if (uiState.connection != null) {
				// The waiting dialog is hidden and its image released before being replaced by the
				// reply message.
				uiState.connection.hidden = true;
				ImageManager.release("2130837506");
			}
			uiState.connection = new TimedDialog("系统提示", message);
			// Error description is built but never used
			new StringBuilder().append("error: ").append(packet.module).append("-").append(packet.command > 9 ? String.valueOf(packet.command) : "0" + packet.command).append(", ").append(packet.requestId).append(", code=").append(code).append(", msg=").append(message).toString();
		} else {
			if ((packet.module == 17) && (packet.command == 66)) {
				packet.ready = true;
				if (uiState.connection != null) {
					uiState.connection.hidden = true;
					ImageManager.release("2130837506");
				}
				String msg = packet.readString();
				uiState.connection = new TimedDialog("系统提示", msg);
				confirmed = true;
			}
		}
	}

	@Override
	public void onInput(ScreenGraphics g)
	{
		if (careerMenu != null) {
			careerMenu.getParent().onInput(g);
		}
	}

	@Override
	public void onTouch(int[] k)
	{
		if (careerMenu != null) {
			careerMenu.onTouch(k);
		}
	}

	@Override
	public void onEnter()
	{
		GameGlobals.currentWorld.setStance(1);
		careerMenu = new ClassSelectPage(new FormWindow("职业选择", "确定", "返回"));
	}

	@Override
	public void onKey(int k)
	{
		if (careerMenu != null) {
			careerMenu.onKey(k);
		}
	}

	@Override
	public void onExit()
	{
		GameGlobals.currentWorld.setStance(0);
	}
}
