/*
 * Holds one poster-channel record as a serializable bean that links a poster to a server, game,
 * sub-channel, channel, domain and registration template, with page text, tracking snippets, a
 * cost and dates. Each link keeps both the related object and a plain int id. The id getters read
 * from the object when one is set, and the id setters write into it, so the int field only counts
 * while the object is null. Name getters return "" for a missing object, and date getters replace
 * null with Utility.getDbMinDate(). Set the object before its id, since an id set earlier stays in
 * the int field and is hidden once the object is attached.
 */
package wh.promotion.model;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

import uld.sdk.tools.Utility;

import wh.game.model.Game;
import wh.game.model.Server;

public class PosterChannel implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private int posterChannelId;
	
	private Server server;
	/**
	 * Only read by getServerId while server is null; once a Server is attached, this value is
	 * shadowed but kept.
	 */
	private int serverId;
	/**
	 * Yields "" instead of throwing when no Server is attached, so list or display code can call
	 * it on partly loaded records.
	 */
	public String getServerName(){
		return (server != null) ? server.getServerName() : "";
	}
	
	private Game game;	
	private int gameId;
	public String getGameName(){
		return (game != null) ? game.getGameName() : "";
	}
	
	private ChannelSub channelSub;
	private int channelSubId;
	public String getChannelSubName(){
		return (channelSub != null) ? channelSub.getChannelSubName() : "";
	}
	
	private Poster poster;
	private int posterId;
	public String getPosterName(){
		return (poster != null) ? poster.getName() : "";
	}
	
	private Channel channel;
	private int channelId;
	public String getChannelName(){
		return (channel != null) ? channel.getChannelName() : "";
	}
	
	private String name; 
	
	private String code;
	
	private String posterUrl;
	
	private String posterAddress;
	
	private String flashPath;
	
	private String registerLoginCode; 
	
	private String myStatisticCode; 
	
	private String otherStatisticCode;
	
	private BigDecimal extendedCost;
	
	private Date createDate;
	
	/**
	 * Stored separately from createDate; nothing in this class fills or checks it against
	 * createDate or createDateEnd.
	 */
	private Date createDateBegin;
	
	private Date createDateEnd;
	
	private Date modifyDate;
	
	private Date modifyDateBegin;
	
	private Date modifyDateEnd;
	
	/**
	 * Starts at 0 explicitly, so a fresh record has status 0 until setStatus is called.
	 */
	private byte status = 0 ;
	
	private Domain domain;
	
	private int domainId;
	
	public String getDomainName(){
		return (domain != null) ? domain.getName() : "";
	}
	
	private RegTemplate regTemplate;
	
	private int regTemplateId;
	
	public String getRegTemplateName(){
		return (regTemplate != null) ? regTemplate.getName() : "";
	}
	
	/**
	 * Plain byte with default 0; this class attaches no meaning to its values.
	 */
	private byte registerCodeType;
	
	private byte titleType;
	
	private String staticTitle;
	
	private String dynamicTitle;
	
	private String keyWord;
	
	private String htmlDesc;
	
	private String backgroundColor;
	
	public int getPosterChannelId() {
		return posterChannelId;
	}

	public void setPosterChannelId(int value) {
		this.posterChannelId = value;
	}
	
	public Server getServer() {
		return server;
	}

	public void setServer(Server server) {
		this.server = server;
	}
	
	public int getServerId() {
		// With server holding id 7 and serverId holding 3, this returns 7. With server null, it
		// returns 3.
		return (server != null) ? server.getServerId() : serverId;
	}

	/**
	 * With a Server attached, this changes the id on that shared Server object, so any other
	 * holder of it sees the change, and the serverId field keeps its old value.
	 */
	public void setServerId(int value) {
		if(server != null) {
			this.server.setServerId(value);
		}else{
			this.serverId = value;
		}		
	}
	
	public Game getGame() {
		return game;
	}

	/**
	 * Does not copy the game's id into gameId or clear it. After setGame(null), getGameId falls
	 * back to whatever gameId held before the object was attached.
	 */
	public void setGame(Game game) {
		this.game = game;
	}
	
	public int getGameId() {
		return (game != null) ? game.getGameId() : gameId;
	}

	public void setGameId(int value) {
		if(game != null) {
			this.game.setGameId(value);
		}else{
			this.gameId = value;
		}		
	}
	
	public ChannelSub getChannelSub() {
		return channelSub;
	}

	public void setChannelSub(ChannelSub channelSub) {
		this.channelSub = channelSub;
	}
	
	public int getChannelSubId() {
		return (channelSub != null) ? channelSub.getChannelSubId() : channelSubId;
	}

	public void setChannelSubId(int value) {
		if(channelSub != null) {
			this.channelSub.setChannelSubId(value);
		}else{
			this.channelSubId = value;
		}
	}
	
	public Poster getPoster() {
		return poster;
	}

	public void setPoster(Poster poster) {
		this.poster = poster;
	}
	
	public int getPosterId() {
		return (poster != null) ? poster.getPosterId() : posterId;
	}

	public void setPosterId(int value) {
		if(poster != null) {
			this.poster.setPosterId(value);
		}else{
			this.posterId = value;
		}		
	}
	
	public Channel getChannel() {
		return channel;
	}

	public void setChannel(Channel channel) {
		this.channel = channel;
	}	
	
	public int getChannelId() {
		return (channel != null) ? channel.getChannelId() : channelId;
	}

	public void setChannelId(int value) {
		if(channel != null) {
			this.channel.setChannelId(value);
		}else{
			this.channelId = value;
		}
	}

	public String getName() {
		return name;
	}

	public void setName(String value) {
		this.name = value;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String value) {
		this.code = value;
	}
	
	public String getPosterUrl() {
		return posterUrl;
	}

	public void setPosterUrl(String value) {
		this.posterUrl = value;
	}
	
	public String getPosterAddress() {
		return posterAddress;
	}

	public void setPosterAddress(String value) {
		this.posterAddress = value;
	}
	
	public String getFlashPath() {
		return flashPath;
	}

	public void setFlashPath(String value) {
		this.flashPath = value;
	}
	
	public String getRegisterLoginCode() {
		return registerLoginCode;
	}

	public void setRegisterLoginCode(String value) {
		this.registerLoginCode = value;
	}
	
	public String getMyStatisticCode() {
		return myStatisticCode;
	}

	public void setMyStatisticCode(String value) {
		this.myStatisticCode = value;
	}
	
	public String getOtherStatisticCode() {
		return otherStatisticCode;
	}

	public void setOtherStatisticCode(String value) {
		this.otherStatisticCode = value;
	}

	/**
	 * Has no default and may be null, unlike the date getters, which substitute a minimum date.
	 */
	public BigDecimal getExtendedCost() {
		return extendedCost;
	}

	public void setExtendedCost(BigDecimal value) {
		this.extendedCost = value;
	}
	
	public Date getCreateDate() {
		// Never returns null. An unset date comes back as Utility.getDbMinDate(), so callers
		// cannot tell "not set" from the minimum date by this getter alone.
		return createDate == null ? Utility.getDbMinDate() : createDate;
	}

	/**
	 * Accepts null and stores it as is. The substitution happens only on read.
	 */
	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}
	
	public Date getCreateDateBegin() {
		return createDateBegin == null ? Utility.getDbMinDate() : createDateBegin;
	}

	public void setCreateDateBegin(Date createDateBegin) {
		this.createDateBegin = createDateBegin;
	}

	public Date getCreateDateEnd() {
		// Same fallback as the other date getters. An unset end bound therefore reads as the
		// minimum date, not as an open end.
		return createDateEnd == null ? Utility.getDbMinDate() : createDateEnd;
	}

	public void setCreateDateEnd(Date createDateEnd) {
		this.createDateEnd = createDateEnd;
	}
	
	public Date getModifyDate() {
		return modifyDate == null ? Utility.getDbMinDate() : modifyDate;
	}

	public void setModifyDate(Date modifyDate) {
		this.modifyDate = modifyDate;
	}
	
	public Date getModifyDateBegin() {
		return modifyDateBegin == null ? Utility.getDbMinDate() : modifyDateBegin;
	}

	public void setModifyDateBegin(Date modifyDateBegin) {
		this.modifyDateBegin = modifyDateBegin;
	}

	public Date getModifyDateEnd() {
		return modifyDateEnd == null ? Utility.getDbMinDate() : modifyDateEnd;
	}

	public void setModifyDateEnd(Date modifyDateEnd) {
		this.modifyDateEnd = modifyDateEnd;
	}
	
	public byte getStatus() {
		return status;
	}
	
	public void setStatus(byte status) {
		this.status = status;
	}
	
	public Domain getDomain() {
		return domain;
	}

	public void setDomain(Domain domain) {
		this.domain = domain;
	}
	
	/**
	 * Same object-first rule as getServerId: the Domain's id wins over domainId whenever domain is
	 * non-null.
	 */
	public int getDomainId() {
		return (domain != null) ? domain.getDomainId() : domainId;
	}

	public void setDomainId(int value) {
		if(domain != null) {
			this.domain.setDomainId(value);
		}else{
			this.domainId = value;
		}		
	}
	
	public RegTemplate getRegTemplate() {
		return regTemplate;
	}

	public void setRegTemplate(RegTemplate regTemplate) {
		this.regTemplate = regTemplate;
	}
	
	public int getRegTemplateId() {
		// Reads the template's own id when one is attached. Otherwise it returns regTemplateId,
		// which is 0 if never set.
		return (regTemplate != null) ? regTemplate.getRegTemplateId() : regTemplateId;
	}

	public void setRegTemplateId(int value) {
		if(regTemplate != null) {
			this.regTemplate.setRegTemplateId(value);
		}else{
			this.regTemplateId = value;
		}		
	}
	
	public byte getRegisterCodeType() {
		return registerCodeType;
	}

	public void setRegisterCodeType(byte value) {
		this.registerCodeType = value;
	}
	
	public byte getTitleType() {
		return titleType;
	}

	public void setTitleType(byte value) {
		this.titleType = value;
	}
	
	/**
	 * Stored independently of dynamicTitle. Nothing in this class chooses between them by
	 * titleType.
	 */
	public String getStaticTitle() {
		return staticTitle;
	}

	public void setStaticTitle(String value) {
		this.staticTitle = value;
	}
	
	public String getDynamicTitle() {
		return dynamicTitle;
	}

	public void setDynamicTitle(String value) {
		this.dynamicTitle = value;
	}
	
	public String getKeyWord() {
		return keyWord;
	}

	public void setKeyWord(String value) {
		this.keyWord = value;
	}
	
	public String getHtmlDesc() {
		return htmlDesc;
	}

	public void setHtmlDesc(String value) {
		this.htmlDesc = value;
	}
	
	public String getBackgroundColor() {
		// Returned exactly as stored, with no format check or default, so it may be null.
		return backgroundColor;
	}

	public void setBackgroundColor(String value) {
		this.backgroundColor = value;
	}
}
