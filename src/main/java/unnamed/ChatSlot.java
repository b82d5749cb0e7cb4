/*
 * Groups an index, a count and a RewardInfo reference.
 */
package unnamed;

public final class ChatSlot
  {
    int index;
    RewardInfo session;
    int count;

    ChatSlot() {}
  }
