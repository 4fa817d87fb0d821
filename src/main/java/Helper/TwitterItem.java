/*
 * Plain holder, with public fields, for one tweet's author, text and profile image value.
 */
package Helper;

public class TwitterItem {
	public String user;
	public String profileImage;
	public String content;
	public TwitterItem(String user,String content,String profileImage){
		this.user = user;
		this.profileImage = profileImage;
		this.content = content;
	}
}
