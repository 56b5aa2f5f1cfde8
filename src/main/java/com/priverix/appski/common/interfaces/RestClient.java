/*
 * Declares the app's HTTP calls for Retrofit 1, which builds an implementation of this interface;
 * every method is void with a trailing Callback, so it runs asynchronously and hands the parsed
 * body, or a RetrofitError, to that callback. Most reads hit a PHP endpoint whose action query
 * parameter is fixed in the path, with @Query arguments appended after it. User, location,
 * blocking, gift shop and order calls use plain paths with form-encoded or multipart POST bodies.
 * Methods taking Callback<Response> receive the raw HTTP response instead of a converted model.
 */
package com.priverix.appski.common.interfaces;

import com.priverix.appski.common.model.AllDocuments;
import com.priverix.appski.common.model.Banners;
import com.priverix.appski.common.model.BusinessByTypeAndStateExtended;
import com.priverix.appski.common.model.BusinessType;
import com.priverix.appski.common.model.ContactAppski;
import com.priverix.appski.common.model.CouponItem;
import com.priverix.appski.common.model.Flower;
import com.priverix.appski.common.model.FlowerCategory;
import com.priverix.appski.common.model.Info;
import com.priverix.appski.common.model.Joke;
import com.priverix.appski.common.model.LyricsModel;
import com.priverix.appski.common.model.MenuItem;
import com.priverix.appski.common.model.News;
import com.priverix.appski.common.model.Question;
import com.priverix.appski.common.model.Radio;
import com.priverix.appski.common.model.Recipe;
import com.priverix.appski.common.model.Sponsors;
import com.priverix.appski.common.model.State;
import com.priverix.appski.common.model.TouristAttraction;
import com.priverix.appski.common.model.User;
import com.priverix.appski.common.model.VideoEpisodesModel;
import com.priverix.appski.common.model.VideoShowsModel;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.mime.TypedFile;

public interface RestClient {
	/**
	 * Same action as getVideoShow; without an id the body is read as a list of shows rather than
	 * episodes.
	 */
	@GET("/android.php?action=shows")
	void getAllVideoShows(Callback<ArrayList<VideoShowsModel>> allVideoShows);
	
	@GET("/android.php?action=allcats")
	void getMenuItems(Callback<ArrayList<MenuItem>> menuItems);
	
	/**
	 * Adds id to the query, e.g. id=7 gives action=shows&id=7, and the body is parsed as that
	 * show's episodes.
	 */
	@GET("/android.php?action=shows")
	void getVideoShow(@Query(value="id") String showId, Callback<ArrayList<VideoEpisodesModel>> videoShow);
	
	@GET("/android.php?action=allstates")
	void getAllStates(Callback<ArrayList<State>> states);
	
	@GET("/android.php?action=businesses_by_state")
	void getBusinessTypes(Callback<ArrayList<BusinessType>> businessTypes);
	
	@GET("/android.php?action=companies_by_name")
	void getBusinessByName(@Query(value="name") String name, Callback<ArrayList<BusinessByTypeAndStateExtended>> businesses);
	
	@GET("/android.php?action=allradios")
	void getAllRadios(Callback<ArrayList<Radio>> radios);
	
	@GET("/android.php?action=allstates")
	void searchBusiness(Callback<ArrayList<State>> search);
	
	@GET("/android.php?action=songs")
	void getLyrics(@Query(value="cat") String cat, Callback<ArrayList<LyricsModel>> lyrics);
	
	@GET("/android.php?action=quiz")
	void getQuiz(@Query(value="country_code") String country_code, Callback<ArrayList<Question>> quiz);
	
	/**
	 * skip and take page through jokes; the body is one Joke wrapper holding a count and a list,
	 * not a bare array.
	 */
	@GET("/android.php?action=jokes")
	void getJokes(@Query(value="skip") int skip, @Query(value="take") int take,  @Query(value="country_code") String country_code, Callback<Joke> jokes);
	
	/**
	 * Pages songs of a category with off and limit, and, like searchLyrics, targets index.php
	 * rather than android.php.
	 */
	@GET("/index.php?action=newSongs")
	void getLyricsLazy(@Query(value="cat") String cat, @Query(value="off") int offeset, @Query(value="limit") int limit, Callback<ArrayList<LyricsModel>> lyricsLazy);
	
	@GET("/index.php?action=searchSong")
	void searchLyrics(@Query(value="language") String language, @Query(value="name") String searchName, @Query(value="cat") String cat, Callback<ArrayList<LyricsModel>> lyricsSearc);
	
	@GET("/")
	void getTouristAttraction(Callback<ArrayList<TouristAttraction>> touristAttractions);
	
	@GET("/index.php?action=getServices")
	void getAllDocuments(Callback<AllDocuments> allDocuments);
	
	@GET("/android.php?action=cooking_general_info")
	void getCookingInfo(Callback<ArrayList<Info>> cookingInfo);
	
	/**
	 * Declared with List rather than ArrayList; the converter still needs a JSON array body.
	 */
	@GET("/index.php?action=getCooking")
	void getRecipes(Callback<List<Recipe>> recipes);
	
	@GET("/android.php?action=tourism_general_info")
	void getTourismInfo(Callback<ArrayList<Info>> tourismInfo);
	
	@GET("/android.php?action=events_general_info")
	void getEventInfo(Callback<ArrayList<Info>> eventsInfo);
	
	/**
	 * Reads a static news.json file; each News element carries mk and en content lists.
	 */
	@GET("/news.json")
	void getNews(Callback<ArrayList<News>> news);
	
	/**
	 * login and loginRaw send the same form; login converts the body to User while loginRaw leaves
	 * the raw Response for the caller to inspect.
	 */
	@FormUrlEncoded
	@POST("/login")
	void login(@Field("email") String email, @Field("password") String password, Callback<User> user);
	
	@FormUrlEncoded
	@POST("/login")
	void loginRaw(@Field("email") String email, @Field("password") String password, Callback<Response> response);
	
	/**
	 * show_location is an int flag sent as given; coordinates are form fields here but query
	 * parameters in nearbyUsers.
	 */
	@FormUrlEncoded
	@POST("/updateUserLocation")
	void updateUserLocation(@Field("user_id") int id, @Field("longitude") double longitude, @Field("latitude") double latitude, @Field("show_location") int show, Callback<User> user);
	
	/**
	 * block is an int field passed through unchanged; user_id and blocked_user_id identify the
	 * pair.
	 */
	@FormUrlEncoded
	@POST("/blockUser")
	void blockUser(@Field("user_id") int id, @Field("blocked_user_id") int blockedUserId, @Field("block") int block, Callback<User> user);
	
	@GET("/blockedUsers")
	void getBlockedUsers(@Query(value="user_id") int user_id, Callback<ArrayList<User>> blockedUsers);
	
	@GET("/nearbyUsers")
	void nearbyUsers(@Query(value="user_id") int user_id, @Query(value="longitude") double longitude, @Query(value="latitude") double latitude, Callback<ArrayList<User>> nearbyUsers);
	
	@GET("/flowersCategories")
	void getFlowersCategories(Callback<ArrayList<FlowerCategory>> flowersCategories);

	/**
	 * The categoryId path segment is filled from the argument, e.g. 3 gives /giftShopProducts/3.
	 */
	@GET("/giftShopProducts/{categoryId}")
	void getFlowersByCategoryId(@Path("categoryId") int categoryId, Callback<ArrayList<Flower>> flowers);

	/**
	 * createUser, createUserLoginWithFacebook and updateUser all post to /createUser; they differ
	 * only in the fields sent, with facebookImg or id added.
	 */
	@FormUrlEncoded
	@POST("/createUser")
	void createUser(@Field("name") String name, @Field("username") String username, @Field("password") String password, @Field("email") String email, Callback<User> user);
	
	@FormUrlEncoded
	@POST("/createUser")
	void createUserLoginWithFacebook(@Field("name") String name, @Field("username") String username, @Field("password") String password, @Field("email") String email, @Field("facebookImg") String facebookImg, Callback<User> user);
	
	/**
	 * Returns the raw Response, so the caller reads the outcome from status or body itself.
	 */
	@FormUrlEncoded
	@POST("/checkEmail")
	void checkEmail(@Field("email") String email, Callback<Response> response);
	
	@FormUrlEncoded
	@POST("/createUser")
	void updateUser(@Field("id") int id, @Field("name") String name, @Field("username") String username, @Field("password") String password, Callback<User> user);
	
	/**
	 * Sends fifteen form fields describing product, payment, recipient and sender; price is a
	 * double, paymentStatus an int, and the raw Response is returned.
	 */
	@FormUrlEncoded
	@POST("/createOrder")
	void createOrder(@Field("productId") int productId, @Field("quantity") int quantity, @Field("price") double price, @Field("currency") String currency, @Field("dedicationMessage") String dedicationMessage,
			@Field("paymentType") String paymentType, @Field("paymentId") String paymentId, @Field("nameOfRecipient") String nameOfRecipient,
			@Field("streetOfRecipient") String streetOfRecipient, @Field("mobNumberOfRecipient") String mobNumberOfRecipient, @Field("mobNumberOfSender") String mobNumberOfSender,
			@Field("nameOfSender") String nameOfSender, @Field("emailOfSender") String emailOfSender, @Field("paymentStatus") int paymentStatus, @Field("userId") int userId, Callback<Response> orderResult);

	/**
	 * Multipart upload: the int id becomes a text part and the TypedFile is sent as the img part
	 * with its own MIME type.
	 */
	@Multipart
	@POST("/profilePic")
	void profilePic(@Part(value="id") int userId, @Part(value="img") TypedFile file, Callback<User> user);

	@GET("/android.php?action=major_sponsor")
	void getSponsors(Callback<ArrayList<Sponsors>> sponsors);
	
	@GET("/android.php?action=contact")
	void contactUs(Callback<ArrayList<ContactAppski>> contacts);
	
	@GET("/android.php?action=allcoupons")
	void getCoupons(Callback<ArrayList<CouponItem>> coupons);
	
	/**
	 * The banner body is parsed as a single Banners object, not an array.
	 */
	@GET("/android.php?action=banner")
	void getBanners(Callback<Banners> banners);

}
