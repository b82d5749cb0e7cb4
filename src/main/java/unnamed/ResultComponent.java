/*
 * Base for components whose pending result is read once by takeResult, which resets it to -1.
 */
package unnamed;

public abstract class ResultComponent
  extends Component
  implements InputListener
{
  protected int result = -1;

  public int takeResult() {
    int r = result;
    result = -1;
    return r;
  }
}
