/*
 * Holds a party as one leader plus two member lists, followers and reserves. applyUpdate rebuilds
 * membership from a packet, findById searches the party, and layoutFollowers sends each follower a
 * path to a staggered spot.
 */
package unnamed;

public final class ActorGroup {

	public ObjectList followers = new ObjectList((byte) 0);

	public ObjectList reserves = new ObjectList((byte) 0);

	public BattleUnit leader;

	public ActorGroup() {
	}

	public final BattleUnit findById(int memberId) {
		// Members are matched by their width field and searched as leader, then followers, then
		// reserves. The first match wins, and null means no match.
		if (this.leader.width == memberId)
			return this.leader;
		else {
			int k;
			for (k = 0; k < this.followers.size(); k++) {
				if (this.followers.get(k).width == memberId) {
					return (BattleUnit) this.followers.get(k);
				}
			}
			for (k = 0; k < this.reserves.size(); k++) {
				if (this.reserves.get(k).width == memberId) {
					return (BattleUnit) this.reserves.get(k);
				}
			}
			return null;
		}
	}

	public final void layoutFollowers(int posX, int posY) {
		for (int i = 0; i < this.followers.size(); i++) {
			// Each follower sits one more step of (width - 20) from posX: to the right when the
			// leader's layer is 0, otherwise to the left. A 60-wide follower lands at posX+40 for
			// i=0 and at posX+80 for i=1.
			int xOffset = posX + ((this.leader.layer == 0
					? this.followers.get(i).getWidth() - 20
					: -(this.followers.get(i).getWidth() - 20)) * (i + 1));
			int depth = posY;
			// The current world's unit gets 2 added before the i+1 drop, so at i=0 its depth is
			// posY+1 rather than posY-1.
			if (this.followers.get(i).width == GameGlobals.currentWorld.width)
				depth += 2;
			depth -= i + 1;
			((BattleUnit) this.followers.get(i)).clearPath();
			((BattleUnit) this.followers.get(i)).setPath(xOffset, depth);
		}
	}

	final void applyUpdate(Packet packet) {
		byte groupAction = packet.readByte();
		packet.readInt(); // skipped
		// The arrays are parallel columns indexed by i. Names and sprite ids are used only when a
		// new Character must be created.
		int[] characterIds = packet.readInts();
		String[] spriteNames = packet.readStrings();
		int[] layers = packet.readInts();
		short[] spriteIds = packet.readShorts();
		for (int i = 0; i < characterIds.length; i++) {
			BattleUnit character;
			if (GameGlobals.currentWorld.width == characterIds[i]) {
				character = GameGlobals.currentWorld;
			} else {
				character = GameGlobals.inventory
						.findSprite(characterIds[i]);
				if (character == null) {
					character = new Character(characterIds[i]);
					((Character) character).name = spriteNames[i];
					((Character) character).height = spriteIds[i];
				}
			}
			character.setState2(layers[i]);
			// Only the first entry can change the leader. Action 1 simply sets it. Action 2 pulls
			// the new leader out of either list and moves the old leader to reserves at state 0.
			if (i == 0 && groupAction == 1) {
				this.leader = character;
			} else if (i == 0 && groupAction == 2) {
				BattleUnit oldLeader = this.leader;
				this.leader = character;
				int k;
				for (k = 0; k < this.followers.size(); k++) {
					if (this.followers.get(k).width == character.width) {
						this.followers.removeAt(k);
						break;
					}
				}
				for (k = 0; k < this.reserves.size(); k++) {
					if (this.reserves.get(k).width == character.width) {
						this.reserves.removeAt(k);
						break;
					}
				}
				oldLeader.setState2(0);
				this.reserves.add(oldLeader);
			} else {
				// Other entries go to reserves for layer 0 and to followers for layer 1; any other
				// layer value adds them to neither list.
				switch (layers[i]) {
					case 0 :
						this.reserves.add(character);
						break;
					case 1 :
						this.followers.add(character);
					default :
				}
			}
		}
	}
}
